/*
 * Lists invited friends in a RecyclerView, each with a display name and an avatar. The name comes
 * from nameTemplate when it is non-empty, otherwise from the invite's toString, and the avatar is
 * the contact photo found for the invite code, with a default user icon when none loads.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.justimaginethat.gogodriver.R;

import java.util.ArrayList;
import java.util.List;

import app.gogo.driver.support.Invite;
import app.gogo.driver.support.ImageUtils;

public class InvitedFriendAdapter extends RecyclerView.Adapter {

    /**
     * Must not be null: the constructor replaces this empty default and getItemCount calls size()
     * directly.
     */
    public List<Invite> friends=new ArrayList<>();
    public String nameTemplate = null;

    public InvitedFriendAdapter(List<Invite> friends, String nameTemplate) {
        this.friends=friends;
        this.nameTemplate = nameTemplate;
    }
    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {

        InvitedFriendViewHolder holder = (InvitedFriendViewHolder) _holder;

        // Every "*" in the template becomes the invited name, e.g. "* joined" with name X gives "X
        // joined".
        holder.nameView.setText(nameTemplate != null && !nameTemplate.isEmpty() ? nameTemplate.replace("*",friends.get(position).invitedName) : friends.get(position).toString());
        Object r = null;
        // Any failure loading the photo is printed and leaves r null, so Glide shows the default
        // icon.
        try {
            r = ImageUtils.loadContactPhoto(holder.avatarView.getContext(), friends.get(position).inviteCode);
        }catch (Exception e){e.printStackTrace();}
        Glide.with(holder.avatarView.getContext()).load(r != null ? r : R.drawable.ic_user).into(holder.avatarView);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InvitedFriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_invited_friend, parent, false));
    }

    public class InvitedFriendViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public ImageView avatarView;

        public InvitedFriendViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.name);
            this.avatarView = itemView.findViewById(R.id.image);
        }
    }
}
