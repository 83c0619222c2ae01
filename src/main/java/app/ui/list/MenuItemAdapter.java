package app.ui.list;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.form.MenuItemCallback;
import app.gogo.driver.support.AppUtils;

import common.util.text.support.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMenuItem;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Objects;

public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public MenuItemCallback clickListener;
  public Integer width = null;
  public List<ResponseMenuItem> items;

  public MenuItemAdapter(List<ResponseMenuItem> items, boolean b, MenuItemCallback menuItemCallback) {
    this.items = items;
    this.clickListener = menuItemCallback;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    switch (i) {
      case 0:
        View v = StringUtils.inflate(viewGroup, R.layout.view_service_button, viewGroup, false);
        return new ServiceViewHolder(v);
      case 1:
        v = StringUtils.inflate(viewGroup, R.layout.view_label, viewGroup, false);
        return new LabelViewHolder(v);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ResponseMenuItem item = items.get(position);
    if (viewHolder instanceof ServiceViewHolder) {
      ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
      if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
        ViewGroup.LayoutParams logoParams = holder.logo.getLayoutParams();
        View title = holder.title;
        DecimalFormat decimalFormat = AppUtils.decimalFormat;
        title.measure(0, 0);
        logoParams.width = title.getMeasuredWidth();
        holder.logo.getLayoutParams().height = AppUtils.measureHeight(holder.title)
          - holder.logoContainer.getPaddingBottom()
          - holder.logoContainer.getPaddingTop();

        // find the request manager of the fragment or activity that hosts the logo
        View logoView = holder.logo;
        Context context = logoView.getContext();
        Objects.requireNonNull(context,
          "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        c.b.a.n.l retriever = c.b.a.c_2.b(context).l;
        Objects.requireNonNull(retriever);
        c.b.a.i requestManager;
        if (c.b.a.s.i.g()) {
          requestManager = retriever.f(logoView.getContext().getApplicationContext());
        } else {
          Objects.requireNonNull(logoView.getContext(),
            "Unable to obtain a request manager for a view without a Context");
          Activity activity = retriever.a(logoView.getContext());
          if (activity != null) {
            if (activity instanceof b.n.b.m) {
              b.n.b.m fragmentActivity = (b.n.b.m) activity;
              retriever.f.clear();
              c.b.a.n.l.c(fragmentActivity.getSupportFragmentManager().M(), retriever.f);
              View content = fragmentActivity.findViewById(android.R.id.content);
              Fragment fragment = null;
              for (; !logoView.equals(content); logoView = (View) logoView.getParent()) {
                fragment = retriever.f.getOrDefault(logoView, null);
                if (fragment != null || !(logoView.getParent() instanceof View)) {
                  break;
                }
              }
              retriever.f.clear();
              if (fragment != null) {
                Objects.requireNonNull(fragment.getActivity(),
                  "You cannot start a load on a fragment before it is attached or after it is destroyed");
                if (c.b.a.s.i.g()) {
                  requestManager = retriever.f(fragment.getActivity().getApplicationContext());
                } else {
                  b.n.b.z childFragmentManager = fragment.getChildFragmentManager();
                  requestManager = retriever.i(fragment.getActivity(), childFragmentManager, fragment,
                    fragment.isVisible());
                }
              } else {
                requestManager = retriever.e(activity);
              }
            } else {
              retriever.g.clear();
              retriever.b(activity.getFragmentManager(), retriever.g);
              View content = activity.findViewById(android.R.id.content);
              android.app.Fragment fragment = null;
              for (; !logoView.equals(content); logoView = (View) logoView.getParent()) {
                fragment = retriever.g.getOrDefault(logoView, null);
                if (fragment != null || !(logoView.getParent() instanceof View)) {
                  break;
                }
              }
              retriever.g.clear();
              if (fragment == null) {
                requestManager = retriever.e(activity);
              } else {
                if (fragment.getActivity() == null) {
                  throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                }
                if (!c.b.a.s.i.g()) {
                  FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                  requestManager = retriever.d(fragment.getActivity(), childFragmentManager, fragment,
                    fragment.isVisible());
                } else {
                  requestManager = retriever.f(fragment.getActivity().getApplicationContext());
                }
              }
            }
          } else {
            requestManager = retriever.f(logoView.getContext().getApplicationContext());
          }
        }
        c.b.a.h_2 request = requestManager.p(item.getImageUrl());
        request.o = new c.b.a.q.d_2() {
          @Override
          public boolean b(c.b.a.m.n.q exception, Object model, c.b.a.q.i.h_2 target, boolean isFirstResource) {
            holder.logoContainer.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(item.getName().replace("\\n", "\n"));
            return false;
          }
          @Override
          public boolean a(Object resource, Object model, c.b.a.q.i.h_2 target, c.b.a.m.a dataSource, boolean isFirstResource) {
            holder.title.setVisibility(View.GONE);
            holder.logoContainer.setVisibility(View.VISIBLE);
            return false;
          }
        };
        request.e(holder.logo);
      } else {
        holder.logoContainer.setVisibility(View.GONE);
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(item.getName().replace("\\n", "\n"));
      }
      holder.root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MenuItemAdapter.this.clickListener.onMenuItemSelected(items.get(viewHolder.getAdapterPosition()));
        }
      });

      if (width != null) {
        if (holder.logoContainer.getVisibility() == View.VISIBLE) {
          holder.logoContainer.getLayoutParams().width = width;
        }
        holder.title.getLayoutParams().width = width;
      }
    } else if (viewHolder instanceof LabelViewHolder) {
      LabelViewHolder holder = (LabelViewHolder) viewHolder;
      holder.label.setText(item.getName());
      if (item.getName() == null || item.getName().isEmpty()) {
        holder.label.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getItemViewType(int position) {
    if (items.get(position).getId() < 0) {
      return 1;
    }
    return 0;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public class ServiceViewHolder extends RecyclerView.ViewHolder {
    public ImageView logo;
    public LinearLayout logoContainer;
    public TextView title;
    public View root;

    public ServiceViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.type);
      logo = (ImageView) itemView.findViewById(R.id.logo);
      logoContainer = (LinearLayout) itemView.findViewById(R.id.logoll);
      root = itemView;
    }
  }

  public class LabelViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public LabelViewHolder(View itemView) {
      super(itemView);
      label = itemView.findViewById(R.id.label);
    }
  }
}
