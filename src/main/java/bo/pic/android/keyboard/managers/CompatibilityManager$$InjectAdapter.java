package bo.pic.android.keyboard.managers;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for a {@link CompatibilityManager}
 *
 * This class should not be referenced by user application code so it is acceptable to make
 * reflection-based assumptions about how it is implemented.
 */
public final class CompatibilityManager$$InjectAdapter extends Binding<CompatibilityManager>
        implements Provider<CompatibilityManager> {
    private Binding<Context> context;

    /**
     * Creates a new binding to a {@link CompatibilityManager}
     */
    public CompatibilityManager$$InjectAdapter() {
        // The true argument marks the binding as a singleton, matching @Singleton, so the graph
        // reuses the first instance.
        super("bo.pic.android.keyboard.managers.CompatibilityManager", "members/bo.pic.android.keyboard.managers.CompatibilityManager", true, CompatibilityManager.class);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // This key must equal the Context key that DataModule contributes. context stays null
        // until this link step runs.
        context = (Binding<Context>) linker.requestBinding("android.content.Context", CompatibilityManager.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listing context lets the graph check that it can be resolved before get() is called.
        getBindings.add(context);
    }

    @Override public CompatibilityManager get() {
        CompatibilityManager result = new CompatibilityManager(context.get());
        return result;
    }

}
