/*
 * Wraps an opaque native pointer to a C++ string vector.
 */
package net.openvpn.ovpn3;

public class SWIGTYPE_p_std__vectorT_std__string_t {
  private transient long swigCPtr;

  protected SWIGTYPE_p_std__vectorT_std__string_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_std__vectorT_std__string_t() {
    swigCPtr = 0;
  }

  /**
   * A null wrapper yields 0, the null native pointer.
   */
  protected static long getCPtr(SWIGTYPE_p_std__vectorT_std__string_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
