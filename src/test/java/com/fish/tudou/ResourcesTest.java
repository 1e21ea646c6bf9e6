package com.fish.tudou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources come from one merged set: every R package gives a name the same id. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void oneNameHasOneIdInEveryRPackage() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.fish.tudou", app.getPackageName());
        assertEquals(R.layout.dialog_common, com.dradebex.common.R.layout.dialog_common);
        assertEquals(R.id.tv_done, com.dradebex.common.R.id.tv_done);
        assertEquals(R.string.cancel, com.c4g.ubc.R.string.cancel);

        // a layout named through one R, its views found through the other, as the base screens do
        View layout = LayoutInflater.from(app).inflate(com.dradebex.common.R.layout.dialog_common, null);
        TextView done = layout.findViewById(R.id.tv_done);
        assertNotNull(done);
        assertEquals("确定", done.getText().toString());
        assertEquals("取消", app.getString(com.c4g.ubc.R.string.cancel));
    }
}
