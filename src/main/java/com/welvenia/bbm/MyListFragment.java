/*
 * Shows, in a vertical RecyclerView, the timed notifications whose linked statement is in the
 * running state, earliest start time first. onCreateView only inflates the layout. The query and
 * the adapter setup wait until onActivityCreated, when both the activity and that inflated view
 * are available.
 */
package com.welvenia.bbm;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welvenia.bbm.data.generated.model.BbmStatement;
import com.welvenia.bbm.data.generated.model.BbmStatementDao;
import com.welvenia.bbm.data.generated.model.DaoSession;
import com.welvenia.bbm.data.generated.model.OnTimeNotification;
import com.welvenia.bbm.data.generated.model.OnTimeNotificationDao;
import com.welvenia.bbm.tools.MyNotificationListAdapterFrag;

import de.greenrobot.dao.query.Join;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MyListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    private MyNotificationListAdapterFrag mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.opaque));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The DAO session comes from the application object, so the application context must be a
        // MyBbmApplication or the cast throws.
        DaoSession daoSession = ((MyBbmApplication) getActivity().getApplicationContext())
                .getDaoSession();
        OnTimeNotificationDao bufDao = daoSession.getOnTimeNotificationDao();

        //Request all notification running
        QueryBuilder<OnTimeNotification> qb = bufDao.queryBuilder();
        qb.orderAsc(OnTimeNotificationDao.Properties.Timestart);
        // The join links each notification's Idstate to a BbmStatement. The where clause on the
        // join keeps only statements whose Currentstate equals the localized running-state string.
        Join joinNotifBbstate = qb.join(OnTimeNotificationDao.Properties.Idstate, BbmStatement.class);
        joinNotifBbstate.where(BbmStatementDao.Properties.Currentstate.eq
                (getString(R.string.current_state_running)));
        // list() runs the query once, so later database changes appear only when this method runs
        // again.
        List<OnTimeNotification> listBuf = qb.list();
        mAdapter= new MyNotificationListAdapterFrag(getActivity().getSupportFragmentManager(),
                listBuf,this,null,getClass().getCanonicalName());
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        RecyclerView recList = (RecyclerView) getView().findViewById(R.id.recycle_view_frag);
        recList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recList.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Shows the zero-based position, e.g. "Item: 2" for the third row.
        Toast.makeText(getActivity(),
                "Item: " + position,
                Toast.LENGTH_SHORT).show();
    }
}
