package stages;

/** One stage of work run on an executor. */
public interface WorkStage {
}
