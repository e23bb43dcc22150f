/*
 * Inflates a fixed layout for this property-service tab, with no data, listeners or state of its
 * own; the null root means the layout's root layout_ attributes are not applied.
 */
package com.dalberix.android.property.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalberix.android.property.R;

public class PropertyServiceAfforestFragment extends BaseFragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.property_service_afforest_fragment,null);
    }
}
