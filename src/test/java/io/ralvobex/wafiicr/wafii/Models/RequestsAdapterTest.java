/*
 * Checks that RequestsAdapter fills a row's text views from a Request and reuses a row passed back
 * to it. The first getView call has no convert view, so the adapter builds a new row. The second
 * call passes that row back and must get the same object, now showing the second item.
 */
package io.ralvobex.wafiicr.wafii.Models;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import io.ralvobex.wafiicr.wafii.R;

@RunWith(RobolectricTestRunner.class)
public class RequestsAdapterTest {

    @Test
    public void rowShowsTheRequestAndIsReused() {
        // Robolectric creates no content providers on its own, so Picasso's provider is set up
        // before the adapter may load any image.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        ArrayList<Request> requests = new ArrayList<>();
        requests.add(new Request("Corner Cafe", "2.500", null, "12/12/2026"));
        requests.add(new Request("Book Shop", "7.000", null, "11/12/2026"));
        RequestsAdapter adapter = new RequestsAdapter(requests, RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        assertEquals("Corner Cafe", ((TextView) row.findViewById(R.id.business_name_txt)).getText().toString());
        assertEquals("2.500", ((TextView) row.findViewById(R.id.transaction_amount_txt)).getText().toString());
        // category_txt shows the fourth constructor argument.
        assertEquals("12/12/2026", ((TextView) row.findViewById(R.id.category_txt)).getText().toString());

        View reused = adapter.getView(1, row, parent);
        assertEquals(row, reused);
        assertEquals("Book Shop", ((TextView) reused.findViewById(R.id.business_name_txt)).getText().toString());
    }
}
