// Stand-in for the ad strategy service's per-slot configuration bean (us.renbenix.advstrategy, not in the
// repo): the fields the ad SDK reads.
package us.renbenix.advstrategy.strategybean;

public class StrategyItem {
    public String unitId;
    /**
     * minimum interval between two shows of this slot (the name is the service's own)
     */
    public long getadInterval;
}
