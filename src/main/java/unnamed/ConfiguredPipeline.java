/*
 * Sets ordering 1 and chains three stages at construction: ModeStage(2), PlainStage, then
 * ModeStage(1).
 */
package unnamed;

public class ConfiguredPipeline extends StageGroup {
    public ConfiguredPipeline() {
        buildChain();
    }

    private void buildChain() {
        setOrdering(1);
        addStage(new ModeStage(2)).addStage(new PlainStage()).addStage(new ModeStage(1));
    }
}
