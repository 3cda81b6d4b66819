/*
 * Both constructors go through init, which picks the InputSource array from the current product
 * model and zone; that array fixes the rows. Binding highlights the row whose code equals
 * selectedId and installs a click listener. Once clicks are enabled, the listener maps the tapped
 * source to a command, sends it, and then calls selectItem with the source's code. Byte commands
 * use the CommandSender handed in. Text commands for the 5805, 5802 and 5206 entries use a second
 * sender chosen from the selected device. Selection is tracked by source code rather than by row
 * position.
 */
package app.remote.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.InputSource;
import app.model.ProductModel;
import app.remote.R;
import app.remote.RemoteConstants;
import app.util.DeviceUtils;
import device.command.CommandBuilder;
import device.command.TextCommandBuilder;
import device.command.CommandRouter;
import device.command.CommandSender;

/**
 * Lists the input sources offered for the current product model and zone; a tap sends that
 * source's command and marks it as selected.
 */
public class Rc5SourceAdapter extends RecyclerView.Adapter<Rc5SourceAdapter.SourceHolder> {

    /**
     * Used for inflating rows and resolving the highlight colours.
     */
    private Context context;
    /**
     * The rows, in display order; null until init matches a model, and getItemCount then reports
     * zero.
     */
    private InputSource[] items;
    /**
     * Receives every byte command built by CommandBuilder; supplied by the caller on each init.
     */
    private CommandSender sender;
    private LayoutInflater inflater;
    /**
     * Receives the TextCommandBuilder commands; picked by CommandRouter from the device selected
     * at init time, not passed in.
     */
    private CommandSender commandSender;
    /**
     * Only set by the four-argument constructor; without it selectItem does not scroll.
     */
    private RecyclerView recyclerView;

    /**
     * Defaults to false, so rows show the selection but ignore taps until setClickEnabled(true) is
     * called.
     */
    private boolean clickEnabled;
    /**
     * Passed to the zone-aware builders, so one adapter drives exactly one zone.
     */
    private byte zone;
    /**
     * Holds an InputSource code, not a position; it is 0 until selectItem runs, unless simulate
     * mode preselects a source.
     */
    private int selectedId;

    /**
     * Same as the three-argument form, plus a RecyclerView to scroll on selection; init runs
     * before the view is stored.
     */
    public Rc5SourceAdapter(Context context, byte zone, CommandSender sender, RecyclerView recyclerView) {
        init(context, zone, sender);
        this.recyclerView = recyclerView;
    }

    /**
     * Scrolls the RecyclerView, if any, to the selected position, which is -1 when no item has the
     * code, then redraws every row so the check mark moves.
     */
    public void selectItem(int selectedId) {
        // Stored before the scroll because findSelectedPosition reads this field.
        this.selectedId = selectedId;
        if (recyclerView != null)
            recyclerView.scrollToPosition(findSelectedPosition());
        notifyDataSetChanged();
    }

    private int findSelectedPosition() {
        // Linear scan comparing codes; returns the first match, so if two entries share a code,
        // the earlier one wins.
        for (int i = 0; i < items.length; i++) {
            if (items[i].getCode() == selectedId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the adapter's state for a new context, zone and sender; the list is chosen by
     * product model and, for the AVR390, AVR380 and AVR450_750, by zone.
     */
    public void init(Context context, byte zone, CommandSender sender) {
        // init does not notify the adapter. If it is re-run on a live adapter, the new list
        // appears only after a redraw. Outside simulate mode, selectedId keeps its old value.
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.zone = zone;
        this.sender = sender;
        // Re-chosen on every init, from whatever device is selected at that moment.
        commandSender = CommandRouter.selectDispatcher(RemoteConstants.selectedDevice);

        // SIMULATE_MODE takes precedence over the real model: it uses the SOLO list and preselects
        // the audio return channel entry, so a row starts highlighted.
        if (RemoteConstants.SIMULATE_MODE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
            items = RemoteConstants.SOLO_INPUTS;

            if (RemoteConstants.SIMULATE_MODE) {
                selectedId = InputSource.AUDIO_RETURN_CHANNEL_SOLO.getCode();
            }
        } else if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390) {
            // Only zones 1 and 2 are handled here; any other zone leaves items unchanged,
            // which is null on a fresh adapter, so the list is empty.
            if (zone == 2) {
                items = RemoteConstants.INPUTS_AVR390_ZONE_2;
            } else if (zone == 1) {
                items = RemoteConstants.INPUTS_AVR390_ZONE_1;
            }
        } else if (DeviceUtils.getCurrentDevice() == ProductModel.AVR380) {
            // For example, an AVR380 in zone 2 gets INPUTS_AVR380_ZONE_2, while zone 3 leaves
            // items as it was.
            if (zone == 2) {
                items = RemoteConstants.INPUTS_AVR380_ZONE_2;
            } else if (zone == 1) {
                items = RemoteConstants.INPUTS_AVR380_ZONE_1;
            }

        } else if (DeviceUtils.getCurrentDevice() == ProductModel.AVR450_750) {
            if (zone == 2) {
                items = RemoteConstants.INPUTS_AVR450_ZONE_2;
            } else if (zone == 1) {
                items = RemoteConstants.INPUTS_AVR450_ZONE_1;
            }

        } else if (DeviceUtils.getCurrentDevice() == ProductModel.SA10 || DeviceUtils.getCurrentDevice() == ProductModel.SA20) {
            items = RemoteConstants.SA1020_INPUTS;
        } else if (DeviceUtils.getCurrentDevice() == ProductModel.No5805) {
            items = RemoteConstants.INPUTS_MODEL_5805;
        } else if (DeviceUtils.getCurrentDevice() == ProductModel.No5802) {
            items = RemoteConstants.INPUTS_MODEL_5802;
        } else if (DeviceUtils.getCurrentDevice() == ProductModel.No5203) {
            items = RemoteConstants.INPUTS_MODEL_5203;
        } else if (DeviceUtils.getCurrentDevice() == ProductModel.No5206) {
            items = RemoteConstants.INPUTS_MODEL_5206;
        }
    }

    /**
     * Without a RecyclerView, a tap moves the check mark but does not scroll to it.
     */
    public Rc5SourceAdapter(Context context, byte zone, CommandSender sender) {
        init(context, zone, sender);
    }

    /**
     * Gates the click listeners installed in onBindViewHolder; it has no effect on what is drawn.
     */
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @Override
    public Rc5SourceAdapter.SourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.layout_rc5_source_select_item, parent, false);
        return new SourceHolder(view);
    }

    /**
     * Unlike selectItem, this does not notify the adapter, so the new rows appear only after a
     * later redraw.
     */
    public void setItems(InputSource[] items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(final SourceHolder sourceHolder, final int position) {
        // Both branches set visibility and background, because a recycled holder may still carry a
        // previous row's highlight.
        sourceHolder.nameView.setText(items[position].getName());
        if (items[position].getCode() == selectedId) {
            sourceHolder.checkMark.setVisibility(View.VISIBLE);
            sourceHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.rc_colorCyan));
        } else {
            sourceHolder.checkMark.setVisibility(View.GONE);
            sourceHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTransparent));
        }
        // A new listener is installed on each bind, bound to this position; the full redraw after
        // every selection rebinds all rows.
        sourceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With clicks disabled, nothing is sent and the selection does not move.
                if (!clickEnabled)
                    return;
                // Byte commands go through the sender passed in; the 5805, 5802 and 5206 cases
                // send text through commandSender, chosen from the selected device during init.
                switch (items[position]) {
                    // In the AV-style cases, the AVR390 and both SOLO models use the plain zone
                    // builder, and every other model uses its Alt counterpart. For example,
                    // tapping AV on an AVR380 in zone 2 sends buildSourceAvAlt(2).
                    case AV:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceAv(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceAvAlt(zone));
                        }
                        break;
                    // The _SOLO entries use the plain builder whatever the current model is.
                    case AV_SOLO:
                        sender.sendBytes(CommandBuilder.buildSourceAv(zone));
                        break;
                    case AUX:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceAux(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceAuxAlt(zone));
                        }
                        break;
                    case AUX_SOLO:
                        sender.sendBytes(CommandBuilder.buildSourceAux(zone));
                        break;
                    case BD:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceBd(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceBdAlt(zone));
                        }
                        break;
                    case CD:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceCd(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceCdAlt(zone));
                        }
                        break;
                    // DISPLAY sends a fixed command that does not depend on the zone.
                    case DISPLAY:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceDisplay());
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceDisplayAlt());
                        }
                        break;
                    case GAME:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceGame(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceGameAlt(zone));
                        }
                        break;
                    case GAME_SOLO:
                        sender.sendBytes(CommandBuilder.buildSourceGame(zone));
                        break;
                    // Sends one fixed command with no zone argument, whichever zone this adapter
                    // drives.
                    case FOLLOW_ZONE_1:
                        sender.sendBytes(CommandBuilder.buildFollowZone1());
                        break;
                    // BT has no Alt variant, so every model sends the same zone builder.
                    case BT:
                        sender.sendBytes(CommandBuilder.buildSourceBt(zone));
                        break;
                    case PVR:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourcePvr(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourcePvrAlt(zone));
                        }
                        break;
                    case PVR_SOLO:
                        sender.sendBytes(CommandBuilder.buildSourcePvr(zone));
                        break;
                    case VCR:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceVcr(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceVcrAlt(zone));
                        }
                        break;
                    case NET:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceNet(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceNetAlt(zone));
                        }
                        break;
                    case STB_SOLO:
                        sender.sendBytes(CommandBuilder.buildSourceStb(zone));
                        break;
                    case STB:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceStb(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceStbAlt(zone));
                        }
                        break;
                    // Always the zoneless SOLO satellite command, regardless of the current model.
                    case SAT_SOLO:
                        sender.sendBytes(CommandBuilder.buildSoloSourceSat());
                        break;
                    // SAT splits three ways: SOLO models send the zoneless SOLO command, the
                    // AVR390 sends the plain zone builder, and any other model sends the Alt
                    // builder.
                    case SAT:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE) {
                            sender.sendBytes(CommandBuilder.buildSoloSourceSat());
                        } else {
                            if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390)
                                sender.sendBytes(CommandBuilder.buildSourceSat(zone));
                            else
                                sender.sendBytes(CommandBuilder.buildSourceSatAlt(zone));
                        }
                        break;
                    case USB:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.AVR390 || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC) {
                            sender.sendBytes(CommandBuilder.buildSourceUsb(zone));
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceUsbAlt(zone));
                        }
                        break;
                    // MEDIA, TV, LINE and PHONO all send zoneless commands with no model check.
                    case MEDIA:
                        sender.sendBytes(CommandBuilder.buildSourceMedia());
                        break;
                    // On the SOLO models FM and DAB send fixed commands that ignore the zone.
                    case FM:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE) {
                            sender.sendBytes(CommandBuilder.buildSoloSourceFm());
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceFm(zone));
                        }
                        break;
                    case DAB:
                        if (DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MUSIC || DeviceUtils.getCurrentDevice() == ProductModel.SOLO_MOVIE) {
                            sender.sendBytes(CommandBuilder.buildSoloSourceDab());
                        } else {
                            sender.sendBytes(CommandBuilder.buildSourceDab(zone));
                        }
                        break;
                    // DISC has no model branch; every model sends the zone builder.
                    case DISC:
                        sender.sendBytes(CommandBuilder.buildSourceDisc(zone));
                        break;
                    case TV:
                        sender.sendBytes(CommandBuilder.buildSourceTv());
                        break;

                    case LINE:
                        sender.sendBytes(CommandBuilder.buildSourceLine());
                        break;
                    case PHONO:
                        sender.sendBytes(CommandBuilder.buildSourcePhono());
                        break;

                    // Both audio return channel entries send the identical command.
                    case AUDIO_RETURN_CHANNEL:
                        sender.sendBytes(CommandBuilder.buildSourceArc());
                        break;
                    case AUDIO_RETURN_CHANNEL_SOLO:
                        sender.sendBytes(CommandBuilder.buildSourceArc());
                        break;

                    // The SA10/SA20 entries each have a dedicated zoneless command.
                    case AUX_SA1020:
                        sender.sendBytes(CommandBuilder.buildSa1020SourceAux());
                        break;
                    case PVR_SA1020:
                        sender.sendBytes(CommandBuilder.buildSa1020SourcePvr());
                        break;
                    case AV_SA1020:
                        sender.sendBytes(CommandBuilder.buildSa1020SourceAv());
                        break;
                    case STB_SA1020:
                        sender.sendBytes(CommandBuilder.buildSa1020SourceStb());
                        break;
                    case CD_SA1020:
                        sender.sendBytes(CommandBuilder.buildSa1020SourceCd());
                        break;
                    case BD_SA1020:
                        sender.sendBytes(CommandBuilder.buildSa1020SourceBd());
                        break;
                    case SAT_SA1020:
                        sender.sendBytes(CommandBuilder.buildSa1020SourceSat());
                        break;
                    // For the text inputs, entries from different models with the same input name
                    // share one case and send the same command through commandSender; the suffix
                    // only tells the entries apart in the lists.
                    case B1_5805:
                    case B1_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputB1());
                        break;
                    case PHONO_5805:
                    case PHONO_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputPhono());
                        break;
                    case C1_5805:
                    case C1_5206:
                    case C1_5802:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputC1());
                        break;
                    case C2_5802:
                    case C2_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputC2());
                        break;
                    case S1_5805:
                    case S1_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputS1());
                        break;
                    case S2_5805:
                    case S2_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputS2());
                        break;
                    case T1_5805:
                    case T1_5802:
                    case T1_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputT1());
                        break;
                    case T2_5805:
                    case T2_5802:
                    case T2_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputT2());
                        break;
                    case BT_5802:
                    case BT_5805:
                    case BT_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputBt());
                        break;
                    // B2 appears only as a 5206 entry.
                    case B2_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputB2());
                        break;
                    case AES_5802:
                    case AES_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputAes());
                        break;
                    case USB_5805:
                    case USB_5802:
                    case USB_5206:
                        commandSender.sendBytes(TextCommandBuilder.cmdInputUsb());
                        break;
                }
                // Runs on every enabled tap, including sources that have no case above. The check
                // mark therefore moves even when nothing was sent, and the list scrolls and
                // redraws.
                selectItem(items[position].getCode());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows rather than failing.
        return items == null ? 0 : items.length;
    }

    /**
     * Caches the name and check mark views of a row so binding does not search the view tree
     * again.
     */
    class SourceHolder extends RecyclerView.ViewHolder {
        private ImageView checkMark;
        private TextView nameView;

        public SourceHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.rc5_source_item_name);
            checkMark = (ImageView) itemView.findViewById(R.id.rc5_source_item_check_mark);
        }
    }
}
