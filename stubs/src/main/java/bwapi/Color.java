// Stand-in for JBWAPI's bwapi.Color: map drawings are dropped here, so a colour is only a name.
package bwapi;

public enum Color {
    Red, Orange, Green, Blue, Purple, Yellow, White, Teal
}
