/*
 * Dagger 1 binding for the keyboard input method service, supplying its search, analytics and
 * compatibility dependencies. attach resolves each dependency by key, and getDependencies then
 * reports them as members-injection dependencies. get and injectMembers may only run after both
 * steps, because they read the resolved bindings.
 */
package bo.pic.android.keyboard.service;

import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.managers.CompatibilityManager;
import bo.pic.android.keyboard.search.SearchApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class KeyboardService$$InjectAdapter extends Binding<KeyboardService> implements Provider<KeyboardService>, MembersInjector<KeyboardService> {
  private Binding<SearchApi> search;
  private Binding<Analytics> analytics;
  private Binding<CompatibilityManager> compatibility;

  public KeyboardService$$InjectAdapter() {
    // The false flag means this is not a singleton, so each get call builds a new KeyboardService.
    super("bo.pic.android.keyboard.service.KeyboardService", "members/bo.pic.android.keyboard.service.KeyboardService", false, KeyboardService.class);
  }

  @Override public void attach(Linker linker) {
    search = (Binding<SearchApi>) linker.requestBinding("bo.pic.android.keyboard.search.SearchApi", KeyboardService.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("bo.pic.android.keyboard.analytics.Analytics", KeyboardService.class, getClass().getClassLoader());
    compatibility = (Binding<CompatibilityManager>) linker.requestBinding("bo.pic.android.keyboard.managers.CompatibilityManager", KeyboardService.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(search);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(compatibility);
  }

  @Override public KeyboardService get() {
    KeyboardService result = new KeyboardService();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(KeyboardService object) {
    // Each field takes whatever instance its binding returns; for SearchApi that is the shared
    // singleton instance.
    object.search = search.get();
    object.analytics = analytics.get();
    object.compatibility = compatibility.get();
  }

}
