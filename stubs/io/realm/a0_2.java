// Stand-in for the proxy interface that Realm's annotation processor generates for
// app.fennevex.LocalTakeLog (in-memory Realm stand-in: its accessors, under the names the model
// implements).
package io.realm;

public interface a0_2 {
    void a(String composedId);
    String b();
    String C();
    void J(String personId);
    void a0(String logId);
    String I();
    void S(String takeId);
    String W();
    void B(long reminderShown);
    long f0();
    void z(long reminderAccepted);
    long c0();
    void q(long confirmationShown);
    long k0();
    void m(long confirmationAccepted);
    long Z();
    void Y(boolean taken);
    boolean x();
    void T(String confirmationResponse);
    String X();
    String L();
}
