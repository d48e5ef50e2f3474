/*
 * Returns menu entries from one of two sources, chosen by a static mode.
 */
package app.source;

import android.util.SparseArray;

import app.settings.ServiceMenuProvider;
import app.menu.SecondarySource;
import app.sync.HealthEntry;

public class EndpointSource {

  SecondarySource secondarySource;
  ServiceMenuProvider primarySource;

  /**
   * Shared by all instances and read by getRoutes on every call, so changing it switches every
   * source at once.
   */
  public static EndpointSource.Mode mode;

  public HealthEntry[] getRoutes() {
    switch (mode) {
      case kwido:
        return secondarySource.buildMenuItems();
      case llarisalut:
        return primarySource.getMenuItems();
    }
    return secondarySource.buildMenuItems();
  }

  public enum Mode {
    kwido(0),
    llarisalut(1);
    /**
     * Maps each code (0 and 1) to its constant; it is declared above the static block so that it
     * exists when the block fills it.
     */
    private static final SparseArray<Mode> LOOKUP = new SparseArray<>(values().length);

    static {
      Mode[] modes = values();
      int count = modes.length;
      for (int i = 0; i < count; i++) {
        Mode mode = modes[i];
        EndpointSource.Mode.LOOKUP.put(mode.code, mode);
      }
    }

    private int code;

    Mode(int code) {
      this.code = code;
    }
  }
}
