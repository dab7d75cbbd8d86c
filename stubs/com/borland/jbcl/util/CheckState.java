/* Stand-in for the check-state interface of the JBuilder component library. */
package com.borland.jbcl.util;

public interface CheckState {
}
