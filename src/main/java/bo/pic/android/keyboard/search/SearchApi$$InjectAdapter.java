/*
 * Dagger 1 binding that builds SearchApi and fills its four injected fields. The linker first
 * calls attach to resolve a binding for each dependency by its key. getDependencies then reports
 * those bindings so the graph can link them. Only after that may get or injectMembers run, since
 * both read the resolved bindings.
 */
package bo.pic.android.keyboard.search;

import bo.pic.android.keyboard.events.RxBus;
import bo.pic.android.keyboard.managers.UserManager;
import bo.pic.android.keyboard.storage.PixitStorage;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SearchApi$$InjectAdapter extends Binding<SearchApi> implements Provider<SearchApi>, MembersInjector<SearchApi> {
  private Binding<SearchService> service;
  private Binding<RxBus> bus;
  private Binding<PixitStorage> storage;
  private Binding<UserManager> manager;

  public SearchApi$$InjectAdapter() {
    // The true flag marks the binding as a singleton, matching the class's @Singleton, so the
    // graph hands out one shared SearchApi.
    super("bo.pic.android.keyboard.search.SearchApi", "members/bo.pic.android.keyboard.search.SearchApi", true, SearchApi.class);
  }

  @Override public void attach(Linker linker) {
    service = (Binding<SearchService>) linker.requestBinding("bo.pic.android.keyboard.search.SearchService", SearchApi.class, getClass().getClassLoader());
    bus = (Binding<RxBus>) linker.requestBinding("bo.pic.android.keyboard.events.RxBus", SearchApi.class, getClass().getClassLoader());
    storage = (Binding<PixitStorage>) linker.requestBinding("bo.pic.android.keyboard.storage.PixitStorage", SearchApi.class, getClass().getClassLoader());
    manager = (Binding<UserManager>) linker.requestBinding("bo.pic.android.keyboard.managers.UserManager", SearchApi.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set because SearchApi receives them through fields, not
    // constructor arguments.
    injectMembersBindings.add(service);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(storage);
    injectMembersBindings.add(manager);
  }

  @Override public SearchApi get() {
    SearchApi result = new SearchApi();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SearchApi object) {
    // The adapter writes the fields directly, so SearchApi's injected fields cannot be private.
    object.service = service.get();
    object.bus = bus.get();
    object.storage = storage.get();
    object.manager = manager.get();
  }

}
