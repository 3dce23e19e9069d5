/*
 * Drives the help centre and each screen its rows open, under Robolectric, on top of the AppTest
 * helpers. helpCentre reaches the help centre the way a user does, from the home tab, and row
 * builds on it by tapping one row and following the activity that tap starts. Every test therefore
 * begins from a fresh start of the main screen. Results are checked on three sides: the views, the
 * shadow dialogs and started intents, and the records the backend stub keeps.
 */
package com.example.jindou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.jindou.AppTest;
import com.example.jindou.MainNewActivity;
import com.example.jindou.R;
import com.example.jindou.biz.setting.AboutUsActivity;
import com.example.jindou.biz.setting.CustomServiceActivity;
import com.example.jindou.biz.setting.FeedBackActivity;
import com.example.jindou.biz.setting.HelpCenterActivity;
import com.example.jindou.biz.setting.HelpQuestActivity;
import com.example.jindou.biz.setting.HuankuanGuideActivity;
import com.example.jindou.view.TimeLineView;
import com.example.jindou.widget.LetterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;

/** The help centre and the screens and actions of its rows. */
public class HelpCenterTest extends AppTest {

    /** The help centre as the home header's help icon opens it. */
    private static HelpCenterActivity helpCentre() {
        MainNewActivity main = start(MainNewActivity.class);
        click(main, R.id.btnHome);
        idleUntil(() -> true);
        // topPage is read only after the home tab was clicked, so the icon found is the home
        // page's. performClick returns false when no click listener is set, which fails the
        // assertion here.
        assertTrue(topPage(main).getView().findViewById(R.id.bizbase_back_icon).performClick());
        return follow(main, HelpCenterActivity.class);
    }

    /** The screen a help-centre row opens. */
    private static <T extends Activity> T row(int id, Class<T> type) {
        HelpCenterActivity help = helpCentre();
        // Each call starts over from the main screen, so two rows tapped in one test would come
        // from two separate help centres.
        click(help, id);
        return follow(help, type);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void clearCacheEmptiesImageCache() throws Exception {
        HelpCenterActivity help = helpCentre();
        String url = backend.baseUrl() + "images/cached.png";
        // The disk cache is seeded directly with a three-byte entry, and the test checks that the
        // file exists. The final check that the file is gone then proves that clearing reached the
        // disk cache, rather than passing on a cache that was already empty.
        ImageLoader.getInstance().getDiskCache().save(url, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertTrue(ImageLoader.getInstance().getDiskCache().get(url).exists());
        click(help, R.id.clearLevelZero);
        // Clearing asks first: the latest dialog must be showing, and only the confirm view inside
        // it clears. After that the toast appears and the dialog is closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.clearCacheTv).performClick());
        awaitToast("清除缓存成功");
        assertFalse(dialog.isShowing());
        assertFalse(ImageLoader.getInstance().getDiskCache().get(url).exists());
    }

    @Test
    public void aboutUsShowsTextWithLineBreaks() {
        AboutUsActivity about = row(R.id.aboutLevelZero, AboutUsActivity.class);
        String content = about.getString(R.string.aboutus_content);
        // The resource text holds %1$s where line breaks belong. replace swaps every occurrence,
        // so a text with two placeholders must show two newlines.
        assertEquals(content.replace("%1$s", "\n"), text(root(about), R.id.content_text));
    }

    @Test
    public void customServiceCopiesAccountsAndCallsAfterConfirming() {
        CustomServiceActivity service = row(R.id.kefuLevelZero, CustomServiceActivity.class);
        ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each account row copies its own text to the system clipboard and shows a toast. The
        // second copy overwrites the first, so the clipboard is read right after each tap.
        click(service, R.id.qq_number);
        awaitToast("成功复制至剪贴板");
        assertEquals("123456789", clipboard.getText().toString());
        click(service, R.id.weixin_number);
        assertEquals("示例应用", clipboard.getText().toString());

        click(service, R.id.phone_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", text(dialog.getWindow().getDecorView(), R.id.view_dialog_head));
        assertEquals("呼叫", text(dialog.getWindow().getDecorView(), R.id.view_dialog_button_ok));
        // peekNextStartedActivity leaves the queue untouched, so the intent that the confirm tap
        // starts is still the next one getNextStartedActivity returns.
        assertTrue(shadowOf(service).peekNextStartedActivity() == null);   // nothing yet: it asks first
        assertTrue(dialog.findViewById(R.id.view_dialog_button_ok).performClick());
        Intent call = shadowOf(service).getNextStartedActivity();
        // The call intent carries the number shown in the dialog head as a tel: URI, and the
        // dialog is closed once the call has started.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackIsSentAndEmptyIsNot() {
        FeedBackActivity feedback = row(R.id.feedbackLevelZero, FeedBackActivity.class);
        click(feedback, R.id.bizbase_right_text);               // empty content
        awaitToast("请输入反馈信息");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getOwnerActivity() == feedback)); // not sent
        type(feedback, R.id.feedback_content, "希望增加更多商品");
        type(feedback, R.id.feedback_contact, "12345");
        click(feedback, R.id.bizbase_right_text);
        awaitToast("意见反馈成功");
        assertTrue(feedback.isFinishing());
        // The stub keeps every suggestion it receives, so exactly one entry proves the empty
        // attempt sent nothing. The entry's CONTENT and CONTACT keys hold the two typed fields.
        assertEquals(1, backend.suggestions().size());
        assertEquals("希望增加更多商品", backend.suggestions().get(0).get("CONTENT"));
        assertEquals("12345", backend.suggestions().get(0).get("CONTACT"));
    }

    @Test
    public void faqLoadsAndTogglesAnswers() {
        HelpQuestActivity faq = row(R.id.huongzhurenLevelZero, HelpQuestActivity.class);
        ListView list = faq.findViewById(R.id.questionList);
        // The questions arrive from the backend, so the list has no child rows until the reply has
        // been bound.
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals("如何申请分期购物？", text(list.getChildAt(0), R.id.questionTv));
        // The answer view is looked up once and checked after both taps, so each tap must toggle
        // this same view, from GONE to VISIBLE and back.
        View answer = list.getChildAt(0).findViewById(R.id.answerView);
        assertEquals(View.GONE, answer.getVisibility());
        assertTrue(((ViewGroup) list.getChildAt(0).findViewById(R.id.questionView)).getChildAt(0).performClick());
        // Idling the main looper for one second of fake time runs any delayed work the toggle
        // posts before the visibility is read.
        shadowOf(faq.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("登录后选择商品和分期期数，填写收货地址并提交订单，审核通过后发货。",
                text(answer, R.id.questionTv));
        assertTrue(((ViewGroup) list.getChildAt(0).findViewById(R.id.questionView)).getChildAt(0).performClick());
        shadowOf(faq.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void repaymentGuideShowsStepsOnTimeLine() {
        HuankuanGuideActivity guide = row(R.id.huankuanLevelZero, HuankuanGuideActivity.class);
        TimeLineView line = guide.findViewById(R.id.timeLineView);
        // The guide lays out exactly four steps. Each step's letter label is its 1-based number,
        // so step i reads i + 1, and no step text may be empty.
        assertEquals(4, line.getChildCount());
        for (int i = 0; i < 4; i++) {
            View step = line.getChildAt(i);
            assertEquals(String.valueOf(i + 1), ((LetterImageView) step.findViewById(R.id.instructionLabel)).getLetter());
            assertFalse(text(step, R.id.stepLabel).isEmpty());
        }
        assertTrue(text(line.getChildAt(0), R.id.stepLabel).startsWith("登陆网站"));
    }
}
