// Stand-in for ir.hamsaa.RtlMaterialSpinner (the RtlMaterialSpinner library, not served by any
// registry). The app only uses what a Spinner already does (adapter, selection, listener), so this
// is a plain Spinner usable from layouts.
package ir.hamsaa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class RtlMaterialSpinner extends Spinner {

    public RtlMaterialSpinner(Context context) {
        super(context);
    }

    public RtlMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtlMaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
