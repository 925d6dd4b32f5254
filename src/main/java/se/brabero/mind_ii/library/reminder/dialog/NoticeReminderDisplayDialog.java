/*
 * Shows a title-less dialog with an app-name header and one notice, closed by an OK button that
 * dismisses it. The notice is either a random entry from a supplied list or the reminder's own
 * notice text. onCreateDialog inflates the layout, wraps it in a DialogViewModel, then configures
 * the header and then the notice. setRmd, setSrh, setActivity and, for random notices,
 * setAllNotices must be called beforehand.
 */
package se.brabero.mind_ii.library.reminder.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.reminder.DialogViewModel;
import se.brabero.mind_ii.library.res.FontManager;

public class NoticeReminderDisplayDialog extends AbstractReminderDialog {

    /**
     * Seeded with the wall-clock time at construction; it is used only to pick a random notice
     * index.
     */
    private Random rand = new Random(System.currentTimeMillis());
    private List<String> allNotices;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notice_display_dialog);
        dialogViewModel = new DialogViewModel(dialog);
        configureTopBar();
        configureNotice();
        return dialog;
    }

    public void setAllNotices(List<String> allNotices) {
        this.allNotices = allNotices;
    }

    private void configureTopBar() {
        View top = dialog.findViewById(R.id.notice_display_top);
        TextView topBarHeader = (TextView) top.findViewById(R.id.top_bar_header);
        String topFont = appContext.getResources().getString(R.string.notice_dialog_top_font);
        FontManager.setFont(topBarHeader, topFont, appContext);
        topBarHeader.setText(srh.the_mindfulness_app);

        ImageView logo = (ImageView) dialog.findViewById(R.id.top_bar_logo);
        logo.setVisibility(View.GONE);
    }

    private void configureNotice() {
        TextView noticeTextView = dialogViewModel.getTextView(R.id.notice_display_text);
        if( rmd.isRandomNotice()){
            // nextInt(size) returns 0 to size-1, so with five notices any index from 0 to 4 can be
            // picked. An empty list cannot be used here because nextInt rejects a bound of 0, and
            // a null list throws.
            int randIndex = rand.nextInt(allNotices.size());
            noticeTextView.setText(allNotices.get(randIndex)); //$NON-NLS-1$
        } else {
            noticeTextView.setText(rmd.getNotice()); //$NON-NLS-1$
        }

        String textFont = appContext.getResources().getString(R.string.notice_dialog_text_font);
        FontManager.setFont(noticeTextView, textFont, appContext.getApplicationContext());

        TextView ok = dialogViewModel.getTextView(R.id.notice_display_ok_btn);
        FontManager.setFont(ok, "arialbd.ttf", appContext);
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setText(srh.ok);

        ok.setTextColor(appContext.getResources().getColor(R.color.notice_display_dialog_ok_btn));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


}
