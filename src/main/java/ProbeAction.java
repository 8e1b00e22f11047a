/**
 * Jobs a Probe can hold; Probe.doAction runs one handler per job.
 */
public enum ProbeAction {
    GatherMinerals,
    GatherGas,
    Scout,
    Build,
    Fight
}
