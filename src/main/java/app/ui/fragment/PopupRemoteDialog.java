/*
 * Shows a frameless dialog listing the input sources for one zone, placed beside an anchor point
 * passed in its arguments. onCreate reads the anchor, zone and side. onViewCreated builds the list
 * with an Rc5SourceAdapter. onResume sizes the window from the screen and positions it from the
 * anchor. setSource can be called before or after the view exists, because the id is kept in
 * sourceId and applied when the adapter is created.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.R;
import app.remote.list.Rc5SourceAdapter;
import app.model.InputSource;
import app.model.ProductModel;
import app.util.DebugLog;
import app.util.DeviceUtils;
import app.util.DisplayUtils;

public class PopupRemoteDialog extends BaseDialogFragment {

    /**
     * Holds a Side ordinal as an int. Only RIGHT's ordinal selects the right side; any other value
     * keeps LEFT.
     */
    public static final String DIRECTION_KEY = "direction";

    public static final String ANCHOR_X_KEY = "anchor_x";
    public static final String ANCHOR_Y_KEY = "anchor_y";
    public static final String ZONE_NUM_KEY = "zone_num";
    public static final String TAG = PopupRemoteDialog.class.getSimpleName();
    private RecyclerView sourceRecycler;
    private RecyclerView.LayoutManager layoutManager;

    private Rc5SourceAdapter sourceAdapter;
    /**
     * Stays null until setSource runs, which lets initViews tell that no source has been chosen
     * yet.
     */
    private Integer sourceId;
    public enum Side{LEFT, RIGHT};
    private View leftTriangle;
    private View rightTriangle;

    private float anchorX = 0;
    private float anchorY = 0;
    private byte zoneNum;

    /**
     * Read only in onResume, so setSide takes effect if it is called before the dialog resumes.
     */
    private Side side = Side.LEFT;

    private void initViews(View view){
        sourceRecycler = view.findViewById(R.id.source_select_recycler_view);
        leftTriangle = view.findViewById(R.id.popup_left_triangle);
        rightTriangle = view.findViewById(R.id.popup_right_triangle);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        sourceRecycler.setLayoutManager(layoutManager);

        // This adapter is given deviceManager, while SourceFragment gives its adapter
        // commandChannel.
        sourceAdapter = new Rc5SourceAdapter(getActivity(), zoneNum, deviceManager, sourceRecycler);
        sourceAdapter.setClickEnabled(true);
        sourceRecycler.setAdapter(sourceAdapter);
        // A source set before this view existed is marked in the new adapter.
        if (sourceId != null) {
            sourceAdapter.selectItem(sourceId);
        }

        // Lets a back press or a tap outside the window dismiss the dialog.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    // Maps the SA1020 processor source codes to the plain SA1020 source codes
    private int toSourceId(int source){
        if(source == InputSource.AUX_SA1020_PROCESSOR.getCode()){
            return InputSource.AUX_SA1020.getCode();
        }else if(source == InputSource.PVR_SA1020_PROCESSOR.getCode()){
            return InputSource.PVR_SA1020.getCode();
        }else if(source == InputSource.AV_SA1020_PROCESSOR.getCode()){
            return InputSource.AV_SA1020.getCode();
        }else if(source == InputSource.STB_SA1020_PROCESSOR.getCode()){
            return InputSource.STB_SA1020.getCode();
        }else if(source == InputSource.CD_SA1020_PROCESSOR.getCode()){
            return InputSource.CD_SA1020.getCode();
        }else if(source == InputSource.BD_SA1020_PROCESSOR.getCode()){
            return InputSource.BD_SA1020.getCode();
        }else if(source == InputSource.SAT_SA1020_PROCESSOR.getCode()){
            return InputSource.SAT_SA1020.getCode();
        }
        
        // Any code that matches none of the processor codes is returned unchanged.
        return source;
    }
    
    
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_popupwindow_remote, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            anchorX = args.getFloat(ANCHOR_X_KEY, 0);
            anchorY = args.getFloat(ANCHOR_Y_KEY, 0);
            zoneNum = args.getByte(ZONE_NUM_KEY, (byte) 1);
            DebugLog.logInfo(TAG, "receive zone num = " + zoneNum);
            int directionArg = args.getInt(DIRECTION_KEY, Side.LEFT.ordinal());
            if(directionArg == Side.RIGHT.ordinal()){
                side =  Side.RIGHT;
            }
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }
    
    /**
     * Can be called before the view exists. The mapped id is kept and marked in the adapter once
     * it has been created.
     */
    public void setSource(int source){
        // Processor codes are folded only on SA10 and SA20. For example, on SA10 a reply carrying
        // AUX_SA1020_PROCESSOR's code selects the AUX_SA1020 item.
        if(DeviceUtils.getCurrentDevice() == ProductModel.SA10
                || DeviceUtils.getCurrentDevice() == ProductModel.SA20){
            sourceId = toSourceId(source);
        }else{
            sourceId = source;
        }
        if(sourceAdapter != null){
            sourceAdapter.selectItem(sourceId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the size and position are worked out again each time.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            int popupWidth = DisplayUtils.getScreenWidthPx(getActivity())/2;
            int popupHeight = DisplayUtils.getScreenHeightPx(getActivity()) * 4/5;
            params.width = popupWidth;
            params.height = popupHeight;
        if(side == Side.LEFT) {
            // Example: with a 1080 px wide screen, popupWidth is 540. An anchorX of 900 then gives
            // x = 900 - 540 - 270 = 90. The triangles keep their layout visibility on this side.
            params.x = (int) anchorX - popupWidth - popupWidth / 2;
        }else{
            // On the right side, the left triangle is shown, the right one is hidden, and the
            // window starts 30 px left of the anchor.
            leftTriangle.setVisibility(View.VISIBLE);
            rightTriangle.setVisibility(View.GONE);
            params.x = (int) anchorX - 30;
        }
            // Example: with a 2000 px tall screen, popupHeight is 1600. y is anchorY minus the
            // arrow offset dimension minus 160.
            params.y = (int) anchorY - (int) getResources().getDimension(R.dimen.popupwindow_right_arrow_offset) - popupHeight / 10;
            getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void setSide(Side side) {
        this.side = side;
    }
}
