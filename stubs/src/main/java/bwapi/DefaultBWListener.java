// Stand-in for JBWAPI's bwapi.DefaultBWListener: the game's callbacks, empty by default.
package bwapi;

public class DefaultBWListener {
    public void onStart() {
    }

    public void onFrame() {
    }

    public void onUnitCreate(Unit unit) {
    }

    public void onUnitDestroy(Unit unit) {
    }

    public void onUnitComplete(Unit unit) {
    }

    public void onUnitShow(Unit unit) {
    }
}
