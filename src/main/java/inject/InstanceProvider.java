package inject;

/** Supplies an instance. */
public interface InstanceProvider {
    Object get();
}
