// Stand-in for JBWAPI's bwapi.Race.
package bwapi;

public enum Race {
    Protoss, Terran, Zerg, Random
}
