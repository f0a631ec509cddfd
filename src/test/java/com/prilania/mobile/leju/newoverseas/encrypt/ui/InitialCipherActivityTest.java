/*
 * Smoke test: InitialCipherActivity gets through create, start and resume under Robolectric and
 * puts exactly one root view into the content frame.
 */
package com.prilania.mobile.leju.newoverseas.encrypt.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialCipherActivityTest {

    @Test
    public void showsItsLayout() {
        Activity activity = Robolectric.buildActivity(InitialCipherActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
