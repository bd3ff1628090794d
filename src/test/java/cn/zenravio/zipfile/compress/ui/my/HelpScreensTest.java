/*
 * Checks two screens that need no login. Tapping a help topic starts the detail page, whose title
 * bar shows that topic, and agreeing in the cover screen's consent dialog stores the privacy flag.
 */
package cn.zenravio.zipfile.compress.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.help.HelpDetailActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.OnlyLookActivity;
import cn.zenravio.zipfile.compress.R;
import cn.zenravio.zipfile.compress.SpConfigHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The native help centre, and the privacy cover screen. */
public class HelpScreensTest extends AccountTestBase {

    @Test
    public void helpTopicOpensItsDetail() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        click(help, R.id.ll_question_2);
        // The detail page is built from this same intent, so the extras the help page put on it
        // decide the title checked below.
        Intent next = nextStarted(help);
        assertEquals(HelpDetailActivity.class.getName(), next.getComponent().getClassName());

        HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, next).setup().get();
        assertEquals("解压步骤", ((TextView) detail.findViewById(R.id.tv_navigation_bar_center)).getText().toString());
    }

    @Test
    public void coverAsksForConsentUntilAgreed() {
        // createArguments builds an extras bundle from the two addresses; it goes onto a bare
        // intent, and buildActivity fills in the component.
        Intent intent = new Intent().putExtras(OnlyLookActivity.createArguments("http://app.example/a", "http://app.example/p"));
        OnlyLookActivity cover = Robolectric.buildActivity(OnlyLookActivity.class, intent).setup().get();
        click(cover, R.id.ll_container);
        // The agree button is clicked directly, with no tap delay; getLatestDialog gives the
        // dialog opened by the tap just before.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();

        assertTrue((boolean) SpConfigHelper.getPref("is_agree_privacy", false));
    }
}
