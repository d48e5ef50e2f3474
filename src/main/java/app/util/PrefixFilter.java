/*
 * Accepts file names that start with the given prefix, ignoring the directory argument; the match
 * is case-sensitive.
 */
package app.util;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilter implements FilenameFilter {
    final String prefix;

    PrefixFilter(DialogBuilder builder, String prefix) {
      this.prefix = prefix;
    }

    @Override
    public boolean accept(File unused, String name) {
      return name.startsWith(this.prefix);
    }
  }
