/* Stand-in for the phone's JSR-120 (WMA) API: only the members OTAM calls. */
package javax.wireless.messaging;

public interface Message {

    void setAddress(String address);
}
