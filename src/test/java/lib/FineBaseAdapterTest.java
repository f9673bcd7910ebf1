package lib;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calverex.android.R;
import com.calverex.android.ui.mystore.PhoneBeen;
import com.calverex.android.ui.mystore.PhoneListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FineBaseAdapterTest {

    private static PhoneBeen phone(String name, String number) {
        PhoneBeen bean = new PhoneBeen();
        bean.Name = name;
        bean.Phone = number;
        return bean;
    }

    @Test
    public void setReplacesAddAppendsRemoveEmpties() {
        PhoneListAdapter adapter = new PhoneListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(phone("Ann", "1"), phone("Bo", "2")));
        adapter.setData(Collections.singletonList(phone("Cy", "3")));
        assertEquals(1, adapter.getCount());
        adapter.addData(Collections.singletonList(phone("Di", "4")));
        assertEquals(2, adapter.getCount());
        assertEquals("Di", adapter.getDataList().get(1).Name);
        adapter.removeAllData();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void rowsAreBoundThroughTheHoldersInjectedViews() {
        PhoneListAdapter adapter = new PhoneListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(phone("Ann", "110"), phone("Bo", "120")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.name)).getText().toString());
        View reused = adapter.getView(1, row, parent);
        assertEquals(row, reused);
        assertEquals("120", ((TextView) reused.findViewById(R.id.phone)).getText().toString());
    }
}
