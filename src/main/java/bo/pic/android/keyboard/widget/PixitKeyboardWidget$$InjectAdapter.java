package bo.pic.android.keyboard.widget;

import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.search.SearchApi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PixitKeyboardWidget$$InjectAdapter extends Binding<PixitKeyboardWidget> implements MembersInjector<PixitKeyboardWidget> {
  private Binding<SearchApi> search;
  private Binding<Analytics> analytics;

  public PixitKeyboardWidget$$InjectAdapter() {
    // No provide key: a view is built by its inflater, so the graph only injects its members.
    super(null, "members/bo.pic.android.keyboard.widget.PixitKeyboardWidget", false, PixitKeyboardWidget.class);
  }

  @Override public void attach(Linker linker) {
    search = (Binding<SearchApi>) linker.requestBinding("bo.pic.android.keyboard.search.SearchApi", PixitKeyboardWidget.class, getClass().getClassLoader());
    analytics = (Binding<Analytics>) linker.requestBinding("bo.pic.android.keyboard.analytics.Analytics", PixitKeyboardWidget.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(search);
    injectMembersBindings.add(analytics);
  }

  @Override public void injectMembers(PixitKeyboardWidget object) {
    object.search = search.get();
    object.analytics = analytics.get();
  }

}
