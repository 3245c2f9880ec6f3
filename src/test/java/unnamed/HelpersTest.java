package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;


import java.util.Locale;

import kotlin.UninitializedPropertyAccessException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {

    @Test
    public void preconditions() {
        Object value = new Object();
        assertSame(value, Preconditions.checkNotNull(value));
        assertSame(value, Preconditions.checkNotNull(value, "message"));
        NullPointerException npe = assertThrows(NullPointerException.class, () -> Preconditions.checkNotNull(null, "Activity must not be null"));
        assertEquals("Activity must not be null", npe.getMessage());
        npe = assertThrows(NullPointerException.class, () -> Preconditions.checkNotNullParameter(null, "server"));
        assertTrue(npe.getMessage().endsWith("parameter server"));
        npe = assertThrows(NullPointerException.class, () -> Preconditions.checkExpressionNotNull(null, "emptyList(...)"));
        assertEquals("emptyList(...) must not be null", npe.getMessage());
        UninitializedPropertyAccessException e = assertThrows(UninitializedPropertyAccessException.class, () -> Preconditions.fail("loginHelper"));
        assertEquals("lateinit property loginHelper has not been initialized", e.getMessage());
        assertThrows(UninitializedPropertyAccessException.class, () -> Preconditions.throwUninitialized("api"));
        assertTrue(Preconditions.areEqual(null, null));
        assertTrue(Preconditions.areEqual("a", "a"));
        assertFalse(Preconditions.areEqual("a", null));
    }

    @Test
    public void processName() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's process is named after the package unless a test says otherwise
        assertEquals(context.getPackageName(), DefaultCountry.getProcessName(context));
        ShadowApplication.setProcessName("com.calrator:vpn");
        assertEquals("com.calrator:vpn", DefaultCountry.getProcessName(context));
    }

    @Test
    public void countries() {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("de");
        assertEquals("DE", DefaultCountry.getSimCountry(context));
        shadowOf(telephony).setSimCountryIso("");
        assertEquals(null, DefaultCountry.getSimCountry(context));

        Locale before = Locale.getDefault();
        assertEquals(context.getResources().getConfiguration().getLocales().get(0).getCountry(),
                DefaultCountry.getLocaleCountry(context));
        Locale.setDefault(before);
    }
}
