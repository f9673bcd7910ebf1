package com.calverex.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/** A "module" tile's data, as Jump reads it once the &quot; escapes are undone. */
public class ModuleBeenTest {

    @Test
    public void moduleNamesTheActivityAndAnOptionalParam() {
        Gson gson = new Gson();
        String data = "{&quot;android&quot;:{&quot;activity&quot;:&quot;com.calverex.android.ui.wifi.SpeedActivity&quot;,"
                + "&quot;param&quot;:{&quot;c&quot;:&quot;Activity&quot;,&quot;a&quot;:&quot;jk_detail&quot;,&quot;id&quot;:7}}}";
        ModuleBeen module = gson.fromJson(data.replaceAll("&quot;", "\""), ModuleBeen.class);
        assertEquals("com.calverex.android.ui.wifi.SpeedActivity", module.getAndroid().getActivity());
        assertEquals("jk_detail", module.getAndroid().getParam().getA());
        assertEquals("7", module.getAndroid().getParam().getId());

        ModuleBeen plain = gson.fromJson("{\"android\":{\"activity\":\"x.Y\"}}", ModuleBeen.class);
        assertNull(plain.getAndroid().getParam());
    }
}
