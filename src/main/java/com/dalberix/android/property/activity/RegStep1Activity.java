/*
 * Drives the first registration screen, where the user picks a community, building, unit, floor
 * and house number through five dropdowns that must be filled in that order. onCreate fetches the
 * community list. Each choice's item listener stores the chosen value in a current* field, blanks
 * every later level, and calls the loader for the next level; that loader's answer rebuilds the
 * level's label list, adapter and item listener. onClick refuses to open a dropdown until its
 * cached list is non-empty and the level above shows a label. toNext sends the five stored values
 * to checkOwner and, on a non-empty answer, opens the second step with the first owner's phone
 * number.
 */
package com.dalberix.android.property.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ly.quickdev.library.utils.JsonUtils;
import com.dalberix.android.property.R;
import com.dalberix.android.property.api.YFAjaxCallBack;
import com.dalberix.android.property.api.YFHttpClientImpl;
import com.dalberix.android.property.bean.Area;
import com.dalberix.android.property.bean.Building;
import com.dalberix.android.property.bean.Floor;
import com.dalberix.android.property.bean.HouseNumber;
import com.dalberix.android.property.bean.Owner;
import com.dalberix.android.property.bean.Unit;
import com.dalberix.android.property.ui.spinner.AbstractSpinerAdapter;
import com.dalberix.android.property.ui.spinner.NormalSpinerAdapter;
import com.dalberix.android.property.ui.spinner.SpinerPopWindow;
import com.dalberix.android.property.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册第一步：小区、栋、单元、楼层、门牌号选择页
 *
 */
public class RegStep1Activity extends BaseTitleActivity {

    /**
     * One adapter per level; each loader refills its adapter with labels in the same order as the
     * matching cached list, so a position reported by a popup indexes both.
     */
    private AbstractSpinerAdapter floorAdapter;
    private AbstractSpinerAdapter unitAdapter;
    private AbstractSpinerAdapter roomAdapter;
    private AbstractSpinerAdapter areaAdapter;
    private AbstractSpinerAdapter buildAdapter;

    /**
     * Labels shown for the chosen community, building, unit and floor; onClick reads the label of
     * the level above to decide whether a dropdown may open.
     */
    private TextView sCom;
    private TextView sDong;
    private TextView sUnit;
    private TextView sFloor;

    private TextView regProtocol;

    private SpinerPopWindow mBuildingPopWindow;
    private SpinerPopWindow mFloorPopWindow;
    private SpinerPopWindow mUnitPopWindow;
    private SpinerPopWindow mRoomPopWindow;
    private SpinerPopWindow mAreaPopWindow;

    private TextView sRoom;

    /**
     * Cached server answers per level; each is replaced wholesale when its loader's response
     * arrives, and a failed parse is turned into an empty list, so it is never null after a
     * response.
     */
    private List<Floor> floors;
    private List<HouseNumber> numbers;
    private List<Unit> unitList;
    private List<Area> areas;
    private List<Building> buildings;

    /**
     * The values the user actually picked, taken from the chosen item rather than from the labels;
     * toNext and every loader below the community level send these to the server, so they must be
     * set from top to bottom.
     */
    private String currentArea;
    private String currentBuild;
    private String currentUnit;
    private String currentFloor;
    private String currentRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_step1);
        // Views, adapters and popups must exist before loadArea, because its callback fills
        // areaAdapter and mAreaPopWindow.
        initView();
        loadArea();// 取得小区选项
    }

    private void initView() {
        sCom = (TextView) findViewById(R.id.spinner_community);
        sCom.setOnClickListener(this);
        sDong = (TextView) findViewById(R.id.spinner_dong);
        sDong.setOnClickListener(this);
        sUnit = (TextView) findViewById(R.id.spinner_unit);
        sUnit.setOnClickListener(this);
        sFloor = (TextView) findViewById(R.id.spinner_floor);
        sFloor.setOnClickListener(this);
        sRoom = (TextView) findViewById(R.id.spinner_room);
        sRoom.setOnClickListener(this);

        regProtocol = (TextView)findViewById(R.id.reg_protocol);
        // Sets the underline flag on the label's text paint, so the protocol text is drawn
        // underlined.
        regProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        areaAdapter = new NormalSpinerAdapter(this);
        buildAdapter = new NormalSpinerAdapter(this);
        unitAdapter = new NormalSpinerAdapter(this);
        floorAdapter = new NormalSpinerAdapter(this);
        roomAdapter = new NormalSpinerAdapter(this);

        mAreaPopWindow = new SpinerPopWindow(this);
        mBuildingPopWindow = new SpinerPopWindow(this);
        mUnitPopWindow = new SpinerPopWindow(this);
        mFloorPopWindow = new SpinerPopWindow(this);
        mRoomPopWindow = new SpinerPopWindow(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_community:
                // Before loadArea's answer arrives, or when it was empty or failed, areas is null
                // or empty and the community dropdown stays closed.
                if (isEmpty(areas)) {
                    showToast("对不起，没有获取到小区数据！");
                    return;
                }
                showSpinWindow(mAreaPopWindow, findViewById(R.id.ll_reg_community));
                break;
            case R.id.spinner_dong:
                String strArea = sCom.getText().toString();
                // A building list alone is not enough: the community label must also be non-blank,
                // so this dropdown stays closed until a community has been picked.
                if(isEmpty(buildings) || StringUtils.isBlank(strArea)) {
                    showToast("请先选择小区！");
                    return;
                }
                showSpinWindow(mBuildingPopWindow, findViewById(R.id.ll_reg_build));
                break;
            case R.id.spinner_unit:
                String strBuild = sDong.getText().toString();
                if(isEmpty(unitList) ||StringUtils.isBlank(strBuild)) {
                    showToast("请先选择哪栋楼！");
                    return;
                }
                showSpinWindow(mUnitPopWindow, findViewById(R.id.ll_reg_unit1));
                break;
            case R.id.spinner_floor:
                String strUnit = sUnit.getText().toString();
                if(isEmpty(floors) ||StringUtils.isBlank(strUnit)) {
                    showToast("请先选择哪个单元！");
                    return;
                }
                showSpinWindow(mFloorPopWindow, findViewById(R.id.ll_reg_floor));
                break;
            case R.id.spinner_room:
                String strFloor = sFloor.getText().toString();
                if(isEmpty(numbers) ||StringUtils.isBlank(strFloor)) {
                    showToast("请先选择哪层楼！");
                    return;
                }
                showSpinWindow(mRoomPopWindow, findViewById(R.id.ll_reg_room));
                break;
            default:
                break;
        }
    }

    private void showSpinWindow(SpinerPopWindow popWindow, View parent) {
        // Matching the popup width to the row it drops under makes the list exactly as wide as
        // that row.
        popWindow.setWidth(parent.getWidth());
        popWindow.showAsDropDown(parent);
    }

    public void toNext(View view) {
        // Checks run from the top level down and stop at the first blank value, so only one toast
        // appears; for example, with community and building chosen but no unit, the user sees the
        // unit message even if floor and room are also blank.
        if (StringUtils.isBlank(currentArea)) {
            showToast("小区不能为空哦！");
        } else if (StringUtils.isBlank(currentBuild)) {
            showToast("栋不能为空哦！");
        } else if (StringUtils.isBlank(currentUnit)) {
            showToast("单元不能为空哦！");
        } else if (StringUtils.isBlank(currentFloor)) {
            showToast("楼层不能为空哦！");
        } else if (StringUtils.isBlank(currentRoom)) {
            showToast("门牌号不能为空哦！");
        } else {
            showProgressDialog("正在提交数据...");
            YFHttpClientImpl.getInstance().checkOwner(currentArea, currentBuild, currentUnit, currentFloor, currentRoom, new YFAjaxCallBack() {
                @Override
                public void onReceiveData(String data, String msg, int errorCode) {
                    cancelProgressDialog();
                    // Only the first owner in the answer is used; a null or empty list, whatever
                    // the server put in msg, is reported as a parse failure and the user stays on
                    // this page.
                    List<Owner> owners = JsonUtils.parseList(data, Owner.class);
                    if(owners != null && !owners.isEmpty()) {
                        // 成功后开启步骤2
                        Owner owner = owners.get(0);
                        // The owner's phone number travels to step two as the "mobile" extra,
                        // which RegStep2Activity reads and forwards to step three.
                        startActivity(new Intent(getActivity(), RegStep2Activity.class).putExtra("mobile", owner.getTel()));
                    } else {
                        showToast("服务器返回数据解析失败！");
                    }
                }

                @Override
                public void onReceiveError(String msg, int errorCode) {
                    // As in the loadXxx error handlers, the server's message is shown.
                    cancelProgressDialog();
                    showToast(msg);
                }
            });
        }
    }

    /**
     * 注册新用户（此功能暂未开放）
     */
    public void toReg(View view) {
        // Bound to a view click; it only shows a notice and starts no registration.
        showToast("此功能暂未开放！");
    }

    //////////////////////////////// 下面是小区、栋、楼层、单元、门牌号等选项数据的取得方法 ////////////////////////////////

    /**
     * 取得小区数据
     */
    private void loadArea() {
        // The progress dialog is shown before the request and cancelled first thing in both
        // callbacks, so it closes on success and on error alike.
        showProgressDialog("加载数据中...");
        YFHttpClientImpl.getInstance().getArea(new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                // Whatever parseList returns replaces the cached list; an unparsable answer counts as
                // an empty one. The item listener indexes into this same field, so the label list
                // built below must keep the same order and size.
                areas = JsonUtils.parseList(data, Area.class);
                if(areas == null) areas = new ArrayList<>();
                List<String> alist = new ArrayList<>();
                for(Area area : areas) {
                    alist.add(area.getArea());
                }
                // Example: an answer with communities A and B yields labels [A, B]; tapping
                // position 1 then picks areas.get(1), which is B.
                areaAdapter.refreshData(alist, 0);
                mAreaPopWindow.setAdatper(areaAdapter);
                // The listener is attached anew on every answer and reads the areas field only
                // when tapped, so it uses the latest list.
                mAreaPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        Area area = areas.get(pos);
                        currentArea = area.getArea();
                        sCom.setText(currentArea);

                        // Choosing a community invalidates everything below it: the four lower
                        // popups lose their adapters, their labels are blanked and the stored
                        // values are reset to empty, so toNext cannot submit a building or room
                        // picked under an earlier community.
                        mBuildingPopWindow.setAdatper(null);
                        mUnitPopWindow.setAdatper(null);
                        mFloorPopWindow.setAdatper(null);
                        mRoomPopWindow.setAdatper(null);
                        sDong.setText("");
                        sUnit.setText("");
                        sFloor.setText("");
                        currentBuild = currentUnit = currentFloor = currentRoom = "";
                        sRoom.setText("");

                        // The building list is requested only after currentArea holds the new
                        // choice, since getBuilding takes it as its filter.
                        loadBuild();
                    }
                });
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                // On failure the cached list, adapter and listener keep whatever they held before,
                // and the server's message is shown as it came.
                showToast(msg);
            }
        });
    }

    /**
     * 取得栋数据
     */
    private void loadBuild() {
        showProgressDialog("加载数据中...");
        // Buildings are requested for the community stored in currentArea at the moment this
        // method runs.
        YFHttpClientImpl.getInstance().getBuilding(currentArea, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                buildings = JsonUtils.parseList(data, Building.class);
                if(buildings == null) buildings = new ArrayList<>();
                List<String> blist = new ArrayList<>();
                for(Building building : buildings) {
                    blist.add(building.getBuilding());
                }
                buildAdapter.refreshData(blist, 0);
                mBuildingPopWindow.setAdatper(buildAdapter);
                mBuildingPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        Building building = buildings.get(pos);
                        currentBuild = building.getBuilding();
                        sDong.setText(currentBuild);

                        // Picking a building clears unit, floor and room but keeps the community,
                        // then loads units for that community and building.
                        mUnitPopWindow.setAdatper(null);
                        mFloorPopWindow.setAdatper(null);
                        mRoomPopWindow.setAdatper(null);
                        sUnit.setText("");
                        sFloor.setText("");
                        sRoom.setText("");
                        currentUnit = currentFloor = currentRoom = "";

                        loadUnit();
                    }
                });
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
            }
        });
    }

    /**
     * 取得单元数据
     */
    private void loadUnit() {
        showProgressDialog("加载数据中...");
        // Units are filtered by both the stored community and building.
        YFHttpClientImpl.getInstance().getUnit(currentArea, currentBuild, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                unitList = JsonUtils.parseList(data, Unit.class);
                if(unitList == null) unitList = new ArrayList<>();
                List<String> ulist = new ArrayList<>();
                for(Unit unit : unitList) {
                    ulist.add(unit.getUnit());
                }
                unitAdapter.refreshData(ulist, 0);
                mUnitPopWindow.setAdatper(unitAdapter);
                mUnitPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        Unit unit = unitList.get(pos);
                        currentUnit = unit.getUnit();
                        sUnit.setText(currentUnit);

                        // Picking a unit clears only floor and room before loading floors.
                        mFloorPopWindow.setAdatper(null);
                        mRoomPopWindow.setAdatper(null);
                        sFloor.setText("");
                        sRoom.setText("");
                        currentFloor = currentRoom = "";

                        loadFloor();
                    }
                });
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
            }
        });
    }

    /**
     * 取得楼层数据
     */
    private void loadFloor() {
        showProgressDialog("加载数据中...");
        // Floors are filtered by community, building and unit.
        YFHttpClientImpl.getInstance().getFloor(currentArea, currentBuild, currentUnit, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                floors = JsonUtils.parseList(data, Floor.class);
                if(floors == null) floors = new ArrayList<>();
                List<String> flist = new ArrayList<>();
                for(Floor floor : floors) {
                    flist.add(floor.getFloor());
                }
                floorAdapter.refreshData(flist, 0);
                mFloorPopWindow.setAdatper(floorAdapter);
                mFloorPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        Floor floor = floors.get(pos);
                        currentFloor = floor.getFloor();
                        sFloor.setText(currentFloor);

                        // Picking a floor clears only the room before loading house numbers.
                        mRoomPopWindow.setAdatper(null);
                        sRoom.setText("");
                        currentRoom = "";

                        loadRoom();
                    }
                });
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
            }
        });
    }

    /**
     * 取得门牌号数据
     */
    private void loadRoom() {
        showProgressDialog("加载数据中...");
        // House numbers are filtered by all four choices above them.
        YFHttpClientImpl.getInstance().getHouseNumber(currentArea, currentBuild, currentUnit, currentFloor, new YFAjaxCallBack() {
            @Override
            public void onReceiveData(String data, String msg, int errorCode) {
                cancelProgressDialog();
                numbers = JsonUtils.parseList(data, HouseNumber.class);
                if(numbers == null) numbers = new ArrayList<>();
                List<String> nlist = new ArrayList<>();
                for(HouseNumber number : numbers) {
                    nlist.add(number.getHousenumber());
                }
                roomAdapter.refreshData(nlist, 0);
                mRoomPopWindow.setAdatper(roomAdapter);
                // The room is the last level, so its listener only stores and shows the choice
                // without loading anything further; after it, toNext has all five values.
                mRoomPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(int pos) {
                        HouseNumber number = numbers.get(pos);
                        currentRoom = number.getHousenumber();
                        sRoom.setText(currentRoom);
                    }
                });
            }

            @Override
            public void onReceiveError(String msg, int errorCode) {
                cancelProgressDialog();
                showToast(msg);
            }
        });
    }
}
