/*
 * Binds a list of scheduled notifications, each tied to a statement, to RecyclerView rows and
 * turns row gestures into actions on them. The constructor sums the statement amounts into credit
 * and debit totals once. Each bind picks the shown amount, colour, due-day text and status icon
 * from the paid flag and the start timestamp. Each view holder sends touches on three of its text
 * views to a GestureDetector built with the adapter. The adapter's MyAdapterUpdate callbacks open
 * a context menu, open an edit form, or, for swipes, remove the row and record it as done or
 * canceled; rows already paid refuse all four with a toast.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvenia.bbm.Accueil2Activity;
import com.welvenia.bbm.AddStatementQuickFragment;
import com.welvenia.bbm.CustomContextMenuNotif2;
import com.welvenia.bbm.MyBbmApplication;
import com.welvenia.bbm.R;
import com.welvenia.bbm.alarm.MyAlarmService;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class MyNotificationListAdapterFrag extends RecyclerView.Adapter<MyNotificationListAdapterFrag.OnTimeNotificationViewHolder> implements MyAdapterUpdate {
    public List<OnTimeNotification> itemList;
    /**
     * Static, so it is shared by every instance of this adapter, and each new constructor call
     * overwrites it.
     */
    private static FragmentManager fragManager;
    /**
     * Replaced in the constructor by the date pattern read from resources.
     */
    SimpleDateFormat datFor = new SimpleDateFormat("MMM.dd,yyyy");
    /**
     * Month abbreviation and day of month, shown in two separate text views for the start date.
     */
    SimpleDateFormat datFor1 = new SimpleDateFormat("MMM.");
    SimpleDateFormat datFor2 = new SimpleDateFormat("dd");
    SimpleDateFormat hourFor;
    NumberFormat numFor = NumberFormat.getCurrencyInstance();
    CustomContextMenuNotif2.OnContextItemSelected contextMenu;
    /**
     * Set only in the constructor, from the list as it was at that moment.
     */
    private double totalDebit, totalCredit, solde;
    /**
     * Stored through setPosition and returned by getMyAdapterPosition; nothing else in this
     * adapter changes it.
     */
    private int position;
    Fragment fragment;
    private Context context;
    private String callerName;

    public MyNotificationListAdapterFrag(FragmentManager fragmentManager, List<OnTimeNotification> list, Fragment frag, CustomContextMenuNotif2.OnContextItemSelected contextM, String fragCallerClass) {
        itemList = list;
        fragManager = fragmentManager;
        fragment = frag;
        // The fragment must be attached here, because its context is used right away to read the
        // date and hour patterns.
        context = frag.getContext();
        contextMenu = contextM;
        callerName = fragCallerClass;
        datFor = new SimpleDateFormat(context.getString(R.string.date_pattern));
        hourFor = new SimpleDateFormat(context.getString(R.string.hour_pattern));

        OnTimeNotification buf;
        totalCredit = 0;
        totalDebit = 0;
        // Sums every statement amount by direction: a case-insensitive "credit" adds to the credit
        // total and any other value adds to the debit total. Example: credit 100, "CREDIT" 10 and
        // debit 40 give totalCredit 110 and totalDebit 40.
        for (Iterator<OnTimeNotification> it = itemList.iterator(); it.hasNext(); ) {
            buf = it.next();
            if (buf.getBbmStatement().getSens().equalsIgnoreCase("credit")) {
                totalCredit += buf.getBbmStatement().getMontant();
            } else {
                totalDebit += buf.getBbmStatement().getMontant();
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(final OnTimeNotificationViewHolder viewHolder, int position) {
        // Read on each bind, so a change of local currency shows on rows bound after it.
        numFor.setCurrency(MyBbmApplication.getLocalCurrency(context));
        OnTimeNotification notif = itemList.get(position);
        viewHolder.name.setText(notif.getBbmStatement().getDescrip());
        viewHolder.idStat = notif.getId();
        // Same credit test as the constructor; any other direction gets the expense background.
        if (notif.getBbmStatement().getSens().equalsIgnoreCase("credit"))
            viewHolder.montant.setBackgroundResource(R.drawable.back_notif_income2);
        else
            viewHolder.montant.setBackgroundResource(R.drawable.back_notif_expense2);

        // Holders are reused, so the icon is hidden first; otherwise a paid or late icon from an
        // earlier row would stay visible.
        viewHolder.imgStatus.setVisibility(View.GONE);
        String duDays;
        // Paid rows show the amount actually paid and a paid label; unpaid rows show the projected
        // amount and a due-day text.
        if (notif.getPaidop()) {
            viewHolder.imgStatus.setVisibility(View.VISIBLE);
            // Brings the icon above its sibling views in the same parent so it is drawn over them.
            viewHolder.imgStatus.getParent().bringChildToFront(viewHolder.imgStatus);
            viewHolder.imgStatus.setImageResource(R.drawable.img_coin_ok);
            viewHolder.montant.setText(numFor.format(notif.getMontantop()));
            duDays = context.getString(R.string.paid_item);
        } else {
            viewHolder.montant.setText(numFor.format(notif.getMontantprojecte()));

            GregorianCalendar today = new GregorianCalendar();
            today.setTime(new java.util.Date());
            // Sets the time to 00:00 today. The five-argument set keeps the seconds and
            // milliseconds, which shifts the difference below by under a minute and does not
            // change the whole-day result.
            today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0);
            GregorianCalendar dueCal = new GregorianCalendar();
            dueCal.setTimeInMillis(notif.getTimestart());
            // Moves the due time to 23:59 of its own day, so a notification counts as due for that
            // whole day whatever its hour.
            dueCal.set(dueCal.get(Calendar.YEAR), dueCal.get(Calendar.MONTH), dueCal.get(Calendar.DATE), 23, 59);
            // Whole days left, rounded down. Due later today gives 23h59 / 24h = 0, so "due today".
            // Due tomorrow gives 47h59 / 24h = 1; due yesterday gives -0h01 / 24h = -1.
            long dueTime = Math.floorDiv(dueCal.getTimeInMillis() - today.getTimeInMillis(), DateUtils.DAY_IN_MILLIS);

            // Example: dueTime -3 gives the count 3 followed by the days and overdue strings; 0
            // gives the today text; 2 gives the count 2 with the days string.
            if (dueTime < 0)
                duDays = (-1) * dueTime + " " + context.getString(R.string.days) + " " + context.getString(R.string.overdue);
            else if (dueTime == 0)
                duDays = "due " + context.getString(R.string.today);
            else
                duDays = "due " + dueTime + " " + context.getString(R.string.days);

            // The not-paid icon needs a day count of zero or less and a start time already passed.
            // Example: an item due today at 08:00 and viewed at 10:00 shows it; one due today at
            // 18:00 and viewed at 10:00 does not, and still reads as due today.
            if (dueTime <= 0 && notif.getTimestart() < System.currentTimeMillis()) {
                viewHolder.imgStatus.setVisibility(View.VISIBLE);
                viewHolder.imgStatus.getParent().bringChildToFront(viewHolder.imgStatus);
                viewHolder.imgStatus.setImageResource(R.drawable.img_coin_no);
            }
        }
        viewHolder.descrip.setText(duDays);

        // Month, day and hour all come from the start timestamp in the default time zone, for both
        // paid and unpaid rows.
        viewHolder.dateStartMois.setText(datFor1.format(new java.util.Date(notif.getTimestart())));
        viewHolder.dateStartJour.setText(datFor2.format(new java.util.Date(notif.getTimestart())));
        viewHolder.timeStart.setText(hourFor.format(new java.util.Date(notif.getTimestart())));

        viewHolder.title.setText(notif.getBbmStatement().getNom());
    }

    @Override
    public void onViewRecycled(final OnTimeNotificationViewHolder holder) {
        // Drops any long-click listener on the row view before the holder is reused for another
        // item.
        holder.itemView.setOnLongClickListener(null);
        super.onViewRecycled(holder);
    }

    @Override
    public OnTimeNotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.bbm_statement_row4, viewGroup, false);

        // The holder keeps this adapter as its MyAdapterUpdate, along with the fragment, and
        // passes both to its gesture listener.
        return new OnTimeNotificationViewHolder(itemView, this, fragment);
    }

    @Override
    public <T> Object getItemAtPostion(int position) {
        // Uses List.get, so a position outside the list throws instead of returning null.
        return itemList.get(position);
    }

    @Override
    public <T> Object removeFromList(int position) {
        // Removes the item from the list given to the constructor, which the adapter holds by
        // reference, so the caller's list shrinks too. notifyItemRemoved then keeps the
        // RecyclerView rows in step with the list.
        OnTimeNotification buf = itemList.remove(position);
        notifyItemRemoved(position);
        return buf;
    }

    @Override
    public int getMyAdapterPosition() {
        // Returns the stored position field, not the position of any holder.
        return getPosition();
    }

    @Override
    public void afficheMenuContextuel(int pos) {
        OnTimeNotification buf = (OnTimeNotification) getItemAtPostion(pos);
        // Only unpaid items open the CustomContextMenuNotif2 dialog. It is built with the
        // notification id, the row position and the caller class name given to the constructor.
        if ((buf == null) || (!buf.getPaidop())) {
            OnTimeNotification notif = (OnTimeNotification) getItemAtPostion(pos);
            CustomContextMenuNotif2 dialog = new CustomContextMenuNotif2(context, contextMenu, notif.getId(), pos, true, callerName);
            dialog.show();
        } else {
            Toast.makeText(context, context.getString(R.string.cant_edit_this_notif), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void afficheEltCorrespondantAuChoix(int pos) {
        OnTimeNotification buf = (OnTimeNotification) getItemAtPostion(pos);
        if ((buf == null) || (!buf.getPaidop())) {
            OnTimeNotification notif = (OnTimeNotification) getItemAtPostion(pos);
            if (notif != null) {
                // Opens AddStatementQuickFragment filled in from the statement direction,
                // category, state id and start date, with the current time in milliseconds passed
                // as a string. The fragment is launched through the host activity, which must be
                // an Accueil2Activity.
                AddStatementQuickFragment newFragment = AddStatementQuickFragment.newInstance(true, notif.getBbmStatement().getSens(), "" + System.currentTimeMillis(), notif.getBbmStatement().getIdcat(), notif.getIdstate(), notif.getDatestart(), 0);
                // The title compares the direction with the localized credit string; any other
                // value gets the debit title.
                String text = context.getString(R.string.sens_credit).equalsIgnoreCase(notif.getBbmStatement().getSens()) ? context.getString(R.string.add_new_credit) : context.getString(R.string.add_new_debit);
                newFragment.getArguments().putString("titleFragment", text);
                ((Accueil2Activity) fragment.getActivity()).launchFragment(newFragment, false);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.cant_edit_this_notif), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSwipeRight(int pos) {
        // Swipe right removes the row, then records the notification as done. Paid rows
        // stay and show a toast. A null item does nothing.
        OnTimeNotification buf = (OnTimeNotification) getItemAtPostion(pos);
        if (buf != null) {
            if (!buf.getPaidop()) {
                OnTimeNotification notif = (OnTimeNotification) removeFromList(pos);
                // The removed item is what gets recorded. updateNotification receives the
                // statement id, the notification id, the CREATE action, the done state string and
                // caller code, the statement's amount and the start time.
                MyReccurentDBrequest.updateNotification(context, notif.getBbmStatement().getId(), notif.getId(), "CREATE", context.getString(R.string.current_state_done), MyAlarmService.CALLER_EVENT_DONE, notif.getBbmStatement().getMontant(), notif.getTimestart(), true);
            } else {
                Toast.makeText(context, context.getString(R.string.cant_edit_this_notif), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSwipeLeft(int pos) {
        // Swipe left removes the row, then records the notification as canceled, under
        // the same paid and null rules as swipe right.
        OnTimeNotification buf = (OnTimeNotification) getItemAtPostion(pos);
        if (buf != null) {
            if (!buf.getPaidop()) {
                OnTimeNotification notif = (OnTimeNotification) removeFromList(pos);
                // Same call as a right swipe, except for the CANCEL action and the canceled state
                // string and caller code.
                MyReccurentDBrequest.updateNotification(context, notif.getBbmStatement().getId(), notif.getId(), "CANCEL", context.getString(R.string.current_state_canceled), MyAlarmService.CALLER_EVENT_CANCELED, notif.getBbmStatement().getMontant(), notif.getTimestart(), true);
            } else {
                Toast.makeText(context, context.getString(R.string.cant_edit_this_notif), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Static inner class to initialize the views of rows
    public static class OnTimeNotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        /**
         * Notification id of the bound item, set in onBindViewHolder.
         */
        public long idStat;
        protected TextView title;
        protected TextView name;
        protected TextView descrip;
        protected TextView dateStartMois;
        protected TextView dateStartJour;
        protected TextView timeStart;
        protected TextView montant;
        protected ImageView imgStatus;
        protected RelativeLayout lytContent;
        /**
         * Fed by onTouch; its listener receives the adapter, the fragment and this holder.
         */
        private GestureDetector mGestureDetector;
        Context context;
        MyAdapterUpdate myAdapter;
        Fragment fragment;

        public OnTimeNotificationViewHolder(View v, MyAdapterUpdate recycle, Fragment frag) {
            super(v);
            fragment = frag;
            context = v.getContext();
            myAdapter = recycle;
            lytContent = (RelativeLayout) v.findViewById(R.id.lyt_content_notif_line);
            title = (TextView) v.findViewById(R.id.txtTitle);
            name = (TextView) v.findViewById(R.id.txtName);
            descrip = (TextView) v.findViewById(R.id.txtDescrip);
            dateStartMois = (TextView) v.findViewById(R.id.txtDateStartMois);
            dateStartJour = (TextView) v.findViewById(R.id.txtDateStartJour);
            timeStart = (TextView) v.findViewById(R.id.txtTimeStart);
            montant = (TextView) v.findViewById(R.id.txtMontant);
            imgStatus = (ImageView) v.findViewById(R.id.img_notif_status);
            // Hidden from the start; onBindViewHolder decides for each item whether to show it.
            imgStatus.setVisibility(View.GONE);

            // Only these three views feed the gesture detector; touches on the title, dates and
            // time are not passed to it.
            name.setOnTouchListener(this);
            descrip.setOnTouchListener(this);
            montant.setOnTouchListener(this);

            MyGestureListner gestureListner = new MyGestureListner(context, myAdapter, fragment, this);
            mGestureDetector = new GestureDetector(context, gestureListner);
        }

        @Override
        public void onClick(View v) {
            // A settings flag picks what a tap does: the context menu when the flag is set, the
            // edit form otherwise. onLongClick swaps the two.
            if (MyBbmApplication.isClickMenuContextuel(context))
                myAdapter.afficheMenuContextuel(getAdapterPosition());
            else
                myAdapter.afficheEltCorrespondantAuChoix(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (MyBbmApplication.isClickMenuContextuel(context))
                myAdapter.afficheEltCorrespondantAuChoix(getAdapterPosition());
            else
                myAdapter.afficheMenuContextuel(getAdapterPosition());
            // Returning true marks the long press as consumed, so no click follows it.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's answer, so the touched view skips its own handling only when
            // the detector used the event.
            return mGestureDetector.onTouchEvent(event);
        }
    }

}
