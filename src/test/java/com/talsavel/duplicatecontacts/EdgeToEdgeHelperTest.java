package com.talsavel.duplicatecontacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.talsavel.duplicatecontacts.Activity.DuplicateContactDisclosure;
import com.talsavel.duplicatecontacts.Activity.PrivacyPolicyActivity;

import org.junit.Test;

public class EdgeToEdgeHelperTest extends AppTestBase {

    /** Gives the screen's root a padding of its own, applies the helper and dispatches bars. */
    private static View padded(Activity screen) {
        View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.setPadding(10, 10, 10, 10);
        EdgeToEdgeHelper.apply((ComponentActivity) screen);
        idle();
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 50, 0, 30)).build());
        return root;
    }

    private static String padding(View view) {
        return view.getPaddingLeft() + "," + view.getPaddingTop() + "," + view.getPaddingRight() + "," + view.getPaddingBottom();
    }

    @Test
    public void systemBarInsetsAddToTheRootsOwnPadding() {
        assertEquals("10,60,10,40", padding(padded(start(DuplicateContactDisclosure.class, null))));
        // With a toolbar, the toolbar takes the status bar and the root keeps its own top.
        assertEquals("10,10,10,40", padding(padded(start(PrivacyPolicyActivity.class, null))));
    }
}
