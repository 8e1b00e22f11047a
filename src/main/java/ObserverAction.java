/**
 * Roles that ObserverBot assigns and each Observer acts on every frame.
 */
public enum ObserverAction {
    SupportArmy, SkirtBase, CheckBases
}
