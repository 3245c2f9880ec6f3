/*
 * Shows the stored messages newest first in a swipe-to-dismiss list backed by the MessageDao from
 * VpnShieldComponentLoader. initDao must run before any DAO use, so it runs in onActivityCreated
 * and again when the options menu is built. While the fragment is started, an Observer registered
 * on the DAO reloads the list on the UI thread when notified. onResume reloads the list and marks
 * unread messages as read. A swiped row leaves the adapter at once but is deleted from the store
 * only when its undo is discarded, and the clear menu item opens a confirmation dialog that
 * deletes all rows.
 */
package com.calrator.androidclient.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.androidclient.services.notification.INotificationHelper;
import com.core.androidclient.util.DialogUtils;
import com.calrator.androidclient.R;
import com.calrator.androidclient.dao.Message;
import com.calrator.androidclient.dao.MessageDao;
import com.calrator.androidclient.util.Constants;
import com.calrator.androidclient.util.VpnShieldComponentLoader;

import de.greenrobot.dao.query.Query;
import de.timroes.android.listview.EnhancedListView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessagesListFragment extends ListFragment
{

    /**
     * Tag taken from the class's simple name.
     */
    public static final String FRAGMENT_TAG = MessagesListFragment.class.getSimpleName();

    private ArrayAdapter<Message> mListAdapter;
    /**
     * Resource id of the SimpleDateFormat pattern the adapter uses; updateData picks the 24h or
     * 12h pattern from the device setting on each reload, so this default matters only before the
     * first reload.
     */
    private int mMessageDateFormatRes = R.string.messages_date_format_24h;
    /**
     * Kept so updateData can show or hide the clear action; it stays null until the menu is
     * created, which updateData checks.
     */
    private MenuItem mClearItem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.messages, menu);
        mClearItem = menu.findItem(R.id.clear_all);
        // Fetches the DAO here as well so count() has one even if this callback runs before
        // onActivityCreated has set it.
        initDao();
        // The clear action is shown only when at least one message is stored; a count of 0 hides
        // it.
        mClearItem.setVisible(mMessageDao.count() > 0);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.clear_all)
        {
            ConfirmDeleteAllDialog.show(getFragmentManager());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private MessageDao mMessageDao;

    @Override
    public EnhancedListView getListView()
    {
        // The cast requires the list in fragment_messages to be an EnhancedListView, otherwise it
        // throws ClassCastException.
        return (EnhancedListView) super.getListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The observer is registered only between onStart and onStop; this relies on
        // onActivityCreated having already set mMessageDao.
        mMessageDao.addObserver(mMessagesObserver);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mMessageDao.deleteObserver(mMessagesObserver);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        getView().setBackgroundColor(getResources().getColor(R.color.messages_activity_background));
        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        // The adapter must exist before the dismiss callback and onResume's updateData touch it.
        initListAdapter();
        initListListeners();
        initDao();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loads the list first, then flags every unread message as read in the store.
        updateData();
        markAllAsRead();
    }

    private Observer mMessagesObserver = new Observer()
    {

        @Override
        public void update(Observable observable, Object data)
        {
            // Notifications can arrive after the fragment has left its activity, so they are
            // ignored when there is nothing to update.
            if (mMessageDao == null || getActivity() == null)
            {
                return;
            }
            if (Constants.DEBUG)
            {
                Log.d("test", "update, MEssages observer");
            }

            // update may run on whichever thread changed the DAO, and the adapter must only be
            // changed on the UI thread.
            getActivity().runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    updateData();
                }
            });
        }
    };

    public void initDao()
    {
        mMessageDao = VpnShieldComponentLoader.getInstance(getActivity()).getDaoSession().getMessageDao();
    }

    public void markAllAsRead()
    {
        // Fetches only unread rows, sets the flag and writes them back in one transaction; an
        // empty result writes nothing.
        List<Message> messages = mMessageDao.queryBuilder().where(MessageDao.Properties.Message_is_read.eq(false)).list();
        for (Message message : messages)
        {
            message.setMessage_is_read(true);
        }
        mMessageDao.updateInTx(messages);
    }


    private void initListListeners()
    {
        EnhancedListView listView = getListView();

        listView.setShouldSwipeCallback(new EnhancedListView.OnShouldSwipeCallback()
        {

            @Override
            public boolean onShouldSwipe(EnhancedListView listView, int position)
            {
                // Every row may be swiped.
                return true;
            }
        });

        listView.setDismissCallback(new EnhancedListView.OnDismissCallback()
        {

            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position)
            {
                // The message and its position are captured at dismissal so undo can put it back
                // at the same index.
                final Message item = mListAdapter.getItem(position);

                // Removes the row from the adapter only; the stored message remains until discard
                // runs.
                mListAdapter.remove(item);

                return new EnhancedListView.Undoable()
                {

                    @Override
                    public void undo()
                    {
                        mListAdapter.insert(item, position);
                    }

                    @Override
                    public void discard()
                    {
                        // The stored message is deleted only once undo is no longer offered.
                        mMessageDao.delete(item);
                    }
                };
            }
        });

        listView.enableSwipeToDismiss();

        // Rows can be swiped either way, undo appears as a collapsed popup, and no touch is needed
        // before a pending dismiss is committed.
        listView.setSwipeDirection(EnhancedListView.SwipeDirection.BOTH);
        listView.setUndoStyle(EnhancedListView.UndoStyle.COLLAPSED_POPUP);
        listView.setRequireTouchBeforeDismiss(false);
    }

    private void updateData()
    {
        // Orders by Message_date descending so the newest message is first.
        Query<Message> query = mMessageDao.queryBuilder().orderDesc(MessageDao.Properties.Message_date).build();
        List<Message> messages = query.list();
        if (messages != null)
        {
            // The pattern is chosen before the adapter is refilled so getView formats dates with
            // the current 24h setting.
            mMessageDateFormatRes = DateFormat.is24HourFormat(getActivity()) ? R.string.messages_date_format_24h : R.string.messages_date_format_12h;
            // Clearing before addAll replaces the contents, so repeated reloads never duplicate
            // rows.
            mListAdapter.clear();
            mListAdapter.addAll(messages);

            if (getActivity() != null)
            {
                // Opening or refreshing the list clears the MESSAGES notification category.
                VpnShieldComponentLoader.getInstance(getActivity())
                        .getNotificationHelper()
                        .removeNotification(INotificationHelper.Category.MESSAGES);

                if (mClearItem != null)
                {
                    // Hides the clear action once the list is empty.
                    mClearItem.setVisible(messages.size() > 0);
                }
            }
        }
    }

    private void initListAdapter()
    {
        // The text view id satisfies the ArrayAdapter constructor, but MessagesAdapter.getView
        // fills every view itself.
        mListAdapter = new MessagesAdapter(getActivity(), R.layout.messages_list_item, R.id.tv_message_title);
        setListAdapter(mListAdapter);
    }

    public void onMessageDeleted(View view)
    {
        // Expects the clicked view two levels below the row root, whose tag getView set to its
        // Message; a null tag does nothing.
        Message item = (Message) ((View)view.getParent().getParent()).getTag();
        if (item != null)
        {
            // Removes the row through the list view, so it passes through the dismiss callback
            // above with undo and delayed deletion, like a swipe.
            getListView().delete(mListAdapter.getPosition(item));
        }
    }

    /**
     * Confirmation dialog for the clear action. Its positive button deletes every stored message
     * with no undo.
     */
    public static class ConfirmDeleteAllDialog extends DialogFragment
    {
        public static final String FRAGMENT_TAG_DIALOG = "confirm_delete_dialog";

        public static ConfirmDeleteAllDialog show(FragmentManager fm)
        {
            FragmentTransaction ft = fm.beginTransaction();
            // Any dialog already shown under the same tag is removed in the same transaction, so
            // only one is shown; addToBackStack lets Back pop it.
            Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG_DIALOG);
            if (prev != null)
            {
                ft.remove(prev);
            }

            ft.addToBackStack(null);

            ConfirmDeleteAllDialog fragment = new ConfirmDeleteAllDialog();
            fragment.show(ft, FRAGMENT_TAG_DIALOG);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            return DialogUtils.buildSelectDialog(
                    getActivity(),
                    R.string.clear_all_dialog_title,
                    R.string.are_you_sure,
                    R.string.cancel,
                    R.string.ok,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Being a static nested class, the dialog cannot reach the fragment's
                            // DAO field and fetches its own.
                            MessageDao messageDao = VpnShieldComponentLoader.getInstance(getActivity()).getDaoSession().getMessageDao();
                            messageDao.deleteAll();
                        }

                    }
            ).create();
        }

    }

    /**
     * Declared as an inner class so getView can read mMessageDateFormatRes and call the fragment's
     * getActivity and getString.
     */
    private class MessagesAdapter extends ArrayAdapter<Message>
    {
        public MessagesAdapter(Context context, int resource, int textViewResourceId)
        {
            super(context, resource, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            // A recycled row is reused; a new one is inflated only when none is supplied.
            if (view == null)
            {
                view = getActivity().getLayoutInflater().inflate(R.layout.messages_list_item,  parent, false);
            }
            Message item = getItem(position);
            // The tag lets onMessageDeleted map a clicked child view back to its Message.
            view.setTag(item);

            String titleFormat = getString(R.string.messages_title_format);

            // Builds the formatter per row from the pattern updateData last picked.
            SimpleDateFormat df = new SimpleDateFormat(getString(mMessageDateFormatRes));
            String title = df.format(item.getMessage_date());
            // titleFormat receives the formatted date as its first argument and the message title
            // as its second; both title and text are then parsed as HTML.
            title = String.format(titleFormat, title, item.getTitle());

            ((TextView) view.findViewById(R.id.tv_message_title)).setText(Html.fromHtml(title));
            ((TextView) view.findViewById(R.id.tv_message_text)).setText(Html.fromHtml(item.getText()));

            int iconResId = item.getIconResId();
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_notification_type);
            // Each row shows the icon resource stored on its own message.
            iconView.setImageResource(iconResId);
            return view;
        }
    }

}
