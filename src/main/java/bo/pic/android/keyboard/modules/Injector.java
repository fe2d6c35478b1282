/*
 * Holds one static object graph; init must run first, since inject and resolve use the field,
 * which stays null until then.
 */
package bo.pic.android.keyboard.modules;

import android.content.Context;

import dagger.ObjectGraph;

public class Injector {

  private static ObjectGraph graph;

  public static void init(Context context) {
    graph = ObjectGraph.create(new DataModule(context));
  }

  public static <T> T inject(T object) {
    return graph.inject(object);
  }

  public static <T> T resolve(Class<T> clazz) {
    return graph.get(clazz);
  }

}
