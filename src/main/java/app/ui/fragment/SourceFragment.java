/*
 * Shows a source list for one zone as an embedded screen, with the zone number taken from its
 * arguments. The adapter is created in onViewCreated with commandChannel. A source reply marks the
 * matching item. setEnabledState turns item clicks on or off and dims the view when they are off.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.R;
import app.remote.RemoteConstants;
import app.remote.list.Rc5SourceAdapter;
import app.util.DebugLog;
import device.command.CommandBuilder;

public class SourceFragment extends BaseRemoteFragment {
    public static final String TAG = SourceFragment.class.getSimpleName();
    /**
     * Uses the same string as PopupRemoteDialog.ZONE_NUM_KEY.
     */
    public static final String ZONE_NUM_KEY = "zone_num";
    private RecyclerView sourceRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private Rc5SourceAdapter sourceAdapter;
    /**
     * Stays at Java's default of 0 when there are no arguments. When arguments exist but lack the
     * key, it becomes 1.
     */
    private byte zoneNum;
    private View rootView = null;

    private void initRecyclerView(View view){
        sourceRecycler = view.findViewById(R.id.source_select_recycler_view);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        sourceRecycler.setLayoutManager(layoutManager);

        sourceAdapter = new Rc5SourceAdapter(getActivity(), zoneNum, commandChannel, sourceRecycler);
        sourceRecycler.setAdapter(sourceAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
           rootView = inflater.inflate(R.layout.fragment_source, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            zoneNum = args.getByte(ZONE_NUM_KEY, (byte) 1);
            DebugLog.logInfo(TAG, "select zone number = " + zoneNum);
        }
    }

    /**
     * Each part is guarded against being null. The state is not stored, so a call made before the
     * view exists has no effect once the view appears.
     */
    public void setEnabledState(boolean enable){
        if(sourceAdapter != null){
            sourceAdapter.setClickEnabled(enable);
        }
        if(rootView != null){
            if(enable){
                rootView.setAlpha(1f);
            }else{
                rootView.setAlpha(0.5f);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);
        switch (msg.what){
            case RemoteConstants.EVENT_REPLY:
                byte response[] = (byte[])msg.obj;
                // Byte 2 is matched against the source prefix, and the raw byte 5 is passed to
                // selectItem with no SA10 or SA20 mapping.
                if(response[2] == CommandBuilder.PREFIX_SOURCE[0]){
                    sourceAdapter.selectItem(response[5]);
                }
                break;
        }
    }
}
