/*
 * A chat dialog for one job that sends text messages between the signed-in user and the vendor
 * linked to that job. It takes "jobid" from its arguments and the current user's id when the view
 * is created. Each send reads the whole "jobs" node once and finds the child whose key equals the
 * job id. It takes the vendor id from that child, then writes the message to both users' paths in
 * one update.
 */
package com.ralsato.profix.client.DashboardFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MessageFragment extends DialogFragment {
    private RecyclerView mMessagesList;
    String mCurrentUserId;
    EditText mChatMessageView;
    private Button sendb;
    View rootView;
    private String message,getjobid,mChatUser;
    private DatabaseReference mRootRef,getjobidref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Arguments carrying "jobid" must be set before the dialog is shown, or getArguments
        // returns null and this throws.
        getjobid = getArguments().getString("jobid");
        Toast.makeText(getContext(),getjobid,Toast.LENGTH_SHORT).show();
        rootView = inflater.inflate(R.layout.chattingscreen, container, false);
        mMessagesList=rootView.findViewById(R.id.messageslist);
        mChatMessageView= rootView.findViewById(R.id.chat_message_view);
        // A signed-in user is required; with none, getCurrentUser returns null and this throws.
        mCurrentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Toast.makeText(getContext(),mCurrentUserId, Toast.LENGTH_SHORT).show();
        sendb= rootView.findViewById(R.id.chat_send_btn);

        sendb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        return rootView;
    }

    private void sendMessage() {
        // The text is captured at tap time into a field, which the later callbacks read, including
        // to restore it on failure.
        message= mChatMessageView.getText().toString();
        getjobidref = FirebaseDatabase.getInstance().getReference().child("jobs");
        mRootRef= FirebaseDatabase.getInstance().getReference();
        getjobidref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Iterator<DataSnapshot> items = dataSnapshot.getChildren().iterator();

                while (items.hasNext()) {
                    DataSnapshot item = items.next();
                // Only the child whose key equals the job id is used; if none matches, nothing is
                // sent.
                if(item.getKey().equals(getjobid)){

                        // Empty input sends nothing and leaves the field as it is.
                        if (!TextUtils.isEmpty(message)) {
                            // The job must have a "vendor_commmunicating" value (spelled as it
                            // stands), or toString throws on null.
                            mChatUser = item.child("vendor_commmunicating").getValue().toString();
                            Toast.makeText(rootView.getContext(),"chat userid: "+mChatUser,Toast.LENGTH_SHORT).show();
                            // Paths mirror each other, for example messages/J/U/V for the sender
                            // and messages/J/V/U for the vendor.
                            String current_user_ref="messages/"+getjobid+"/"+mCurrentUserId+"/"+mChatUser;
                            String chat_user_ref="messages/"+getjobid+"/"+mChatUser+"/"+mCurrentUserId;
                            // push() only creates a new key on the client, and nothing is written
                            // here. The key is reused for both copies so they share one id.
                            DatabaseReference user_message_push=mRootRef.child("messages").child(getjobid).child(mCurrentUserId).child(mChatUser).push();
                            String push_id=user_message_push.getKey();
                            Map messageMap=new HashMap<>();
                            messageMap.put("message",message);
                            messageMap.put("type","text");
                            // The server replaces this placeholder with its own time when the
                            // write lands.
                            messageMap.put("time", ServerValue.TIMESTAMP);
                            messageMap.put("from",mCurrentUserId);
                            Map messageUserMap= new HashMap();
                            // the message is written to both sides of the conversation
                            messageUserMap.put(current_user_ref + "/" + push_id, messageMap);
                            messageUserMap.put(chat_user_ref + "/" + push_id, messageMap);

                            // The input is cleared before the write completes. A failed write is
                            // logged and shown, and the text is put back.
                            mChatMessageView.setText("");
                            // updateChildren applies both paths in one atomic write, so either
                            // both copies appear or neither does.
                            mRootRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    if(databaseError!=null){

                                        Log.d("CHAT_LOG",databaseError.getMessage());
                                        mChatMessageView.setText(message);
                                        Toast.makeText(rootView.getContext(),databaseError.getMessage(),Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });

                        }

                    }

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // If the jobs read is refused, the input is not cleared, because clearing happens
                // only after the job is found.
                Toast.makeText(rootView.getContext(),databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

    }
}
