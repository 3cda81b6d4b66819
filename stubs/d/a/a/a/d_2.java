// Stand-in for the crash reporter's start-up call: starts nothing and sends nothing.
package d.a.a.a;

import android.content.Context;

public class d_2 {
    public static void a(Context context, Object kit) {
    }
}
