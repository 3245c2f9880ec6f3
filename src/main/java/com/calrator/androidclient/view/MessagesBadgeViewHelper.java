package com.calrator.androidclient.view;

import android.view.View;
import android.widget.TextView;

import com.calrator.androidclient.R;
import com.calrator.androidclient.dao.MessageDao;

/**
 * Shows the number of unread messages as a badge on the messages item found under a root view.
 */
public class MessagesBadgeViewHelper {

    private final View mIcon;
    private final TextView mBadge;
    private boolean mHideIconOnZeroBadge;

    public MessagesBadgeViewHelper(View root, boolean hideIconOnZeroBadge) {
        mIcon = root.findViewById(R.id.iv_messages_icon);
        mBadge = (TextView) root.findViewById(R.id.tv_messages_badge);
        mHideIconOnZeroBadge = hideIconOnZeroBadge;
    }

    /**
     * Whether the messages icon itself is hidden while there is no unread message.
     */
    public MessagesBadgeViewHelper setHideIconOnZeroBadge(boolean hide) {
        mHideIconOnZeroBadge = hide;
        return this;
    }

    /**
     * Counts the unread messages in the DAO and shows the count; the badge is hidden at zero.
     */
    public void updateIconBadgeFromDao(MessageDao messageDao) {
        long unread = messageDao.queryBuilder()
                .where(MessageDao.Properties.Message_is_read.eq(false)).count();
        mBadge.setText(String.valueOf(unread));
        mBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        mIcon.setVisibility(unread == 0 && mHideIconOnZeroBadge ? View.GONE : View.VISIBLE);
    }
}
