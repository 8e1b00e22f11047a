/**
 * The two states an army unit's fight-or-flee decision can take.
 */
public enum ArmyAction {
    Retreating, Attacking
}
