package com.dalvoto.videotomp34g;

/** Not a real class.  Pseudo-class documenting permissions patterns. */
final public class Manifest {
  /** Not a real class.  Described permission attributes. */

  final public static class permission {
    
    /** Android's C2D message */
    public static final String C2D_MESSAGE = "com.dalvoto.videotomp34g.permission.C2D_MESSAGE";
  }
}
