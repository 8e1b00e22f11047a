// Stand-in for JBWAPI's bwapi.Flag.
package bwapi;

public enum Flag {
    UserInput
}
