package factory;

import inject.InstanceProvider;

/** Builds a new instance on each get(). */
public interface Factory extends InstanceProvider {
}
