/*
 * Robolectric tests for the bid screens of one job: the bid cards, the vendor list with its
 * invoice dialog, the final bill, the chat, and the invoice opened from account history. Each test
 * starts from the same data: job j1 belongs to the signed-in client, is assigned to v1, and has a
 * pending bid from v1 and a rejected bid from v2. The tests call idle() after actions whose
 * results arrive through database callbacks.
 */
package com.ralsato.profix.client;

import static com.ralsato.profix.client.TestSupport.args;
import static com.ralsato.profix.client.TestSupport.db;
import static com.ralsato.profix.client.TestSupport.idle;
import static com.ralsato.profix.client.TestSupport.map;
import static com.ralsato.profix.client.TestSupport.read;
import static com.ralsato.profix.client.TestSupport.show;
import static com.ralsato.profix.client.TestSupport.shown;
import static com.ralsato.profix.client.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.ralsato.profix.client.Adapter.AccounthistoryAdapter;
import com.ralsato.profix.client.DashboardFragments.Invoice_fragment;
import com.ralsato.profix.client.DashboardFragments.MessageFragment;
import com.ralsato.profix.client.DashboardFragments.VendorinvoicelistsFrag;
import com.ralsato.profix.client.DashboardFragments.Vendorsrequestsfragment;
import com.ralsato.profix.client.DataModel.JobDesInformation;
import com.ralsato.profix.client.dialogs.Account_dialog_fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BidsTest {
    private String uid;

    /**
     * Builds one bid node from description and price pairs. The item keys step by two, so Washer,
     * 100, Labour, 400 gives i0 and i2. Firebase orders non-numeric keys as strings, so six or
     * more pairs would put i10 before i2.
     */
    private static Object bid(String status, String title, String total, String... lines) {
        java.util.Map<String, Object> items = map();
        for (int i = 0; i < lines.length; i += 2) {
            items.put("i" + i, map("description", lines[i], "price", lines[i + 1]));
        }
        return map("status", status, "title", title, "invoice", map("total_bid", total, "items", items));
    }

    @Before
    public void setUp() {
        // Clearing everything first keeps each test independent of what the previous one wrote.
        db().setValue(null);
        uid = signIn("client@example.com");
        // Name and username differ in case, so the tests can tell which field a screen displays.
        db().child("vendors/vendor_info").setValue(map(
                "v1", map("name", "ravi", "username", "Ravi"),
                "v2", map("name", "sunil", "username", "Sunil")));
        db().child("Bid/j1").setValue(map(
                "v1", bid("pending", "Fix tap", "500", "Washer", "100", "Labour", "400"),
                "v2", bid("rejected", "Too dear", "900", "Everything", "900")));
        // The job's vendor_assigned and vendor_commmunicating both point at v1.
        db().child("jobs/j1").setValue(map("userId", uid, "title", "Leaking tap", "status", "ongoing",
                "vendor_assigned", "v1", "vendor_commmunicating", "v1"));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Checks that the fragment lists v1's invoice on job j1. */
    private static void assertShowsInvoiceOfV1(Fragment invoice) {
        ListAdapter lines = ((ListView) invoice.getView().findViewById(R.id.invoicelist)).getAdapter();
        // v1's bid has two lines, and key i0 puts Washer first, so row 0 shows position "1. ",
        // Washer and its price in the adapter's format.
        assertEquals(2, lines.getCount());
        View first = lines.getView(0, null, null);
        assertEquals("1. ", text(first, R.id.Srno));
        assertEquals("Washer", text(first, R.id.invoicedetails));
        assertEquals("100-/Rs", text(first, R.id.price));
        assertEquals("2. ", text(lines.getView(1, null, null), R.id.Srno));
    }

    @Test
    public void bidsLeaveOutRejectedOnesAndQuestionMarkOpensTheInvoice() {
        // The rejected v2 bid must be left out, so only v1's card remains and the no-data layout
        // is hidden.
        MainActivity activity = show(new Vendorsrequestsfragment(), args("jobid", "j1"));
        assertEquals(View.GONE, activity.findViewById(R.id.Nodatalayout).getVisibility());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // A holder is created and bound by hand, so the card's views can be read without a layout
        // pass.
        RecyclerView.ViewHolder card = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(card, 0);
        assertEquals("Ravi", text(card.itemView, R.id.vname));
        assertEquals("Fix tap", text(card.itemView, R.id.jdetails));
        assertEquals("500", text(card.itemView, R.id.clickmetext));

        // The question mark replaces the shown fragment with the invoice of the card's vendor.
        card.itemView.findViewById(R.id.questionmark).performClick();
        Fragment invoice = shown(activity);
        assertTrue(invoice instanceof Invoice_fragment);
        assertShowsInvoiceOfV1(invoice);
    }

    @Test
    public void jobWithoutBidsShowsTheNoDataLayout() {
        // j0 has no Bid node at all, which must show the no-data layout over an empty adapter.
        MainActivity activity = show(new Vendorsrequestsfragment(), args("jobid", "j0"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Nodatalayout).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void vendorListOpensThatVendorsInvoiceAsADialog() {
        MainActivity activity = show(new VendorinvoicelistsFrag(), args("jobid", "j1"));
        ListView vendors = (ListView) activity.findViewById(R.id.vendorlists);
        // Unlike the bid cards, this list includes the rejected vendor, giving two rows.
        assertEquals(2, vendors.getAdapter().getCount());
        View ravi = vendors.getAdapter().getView(0, null, vendors);
        assertEquals("Ravi", text(ravi, R.id.showvendorslist));

        ravi.findViewById(R.id.showvendorslist).performClick();
        // Both the dialog transaction and the invoice read complete after the click, so both are
        // flushed before the dialog is looked up by its tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        Invoice_fragment dialog = (Invoice_fragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertTrue(dialog.getDialog().isShowing());
        assertShowsInvoiceOfV1(dialog);

        // A new bid lists every vendor once, each name with its own id.
        db().child("vendors/vendor_info/v3").setValue(map("name", "kiran", "username", "Kiran"));
        db().child("Bid/j1/v3").setValue(bid("pending", "Cheaper", "400", "Washer", "400"));
        idle();
        assertEquals(3, vendors.getAdapter().getCount());
        View kiran = vendors.getAdapter().getView(2, null, vendors);
        assertEquals("Kiran", text(kiran, R.id.showvendorslist));
        kiran.findViewById(R.id.showvendorslist).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        idle();
        dialog = (Invoice_fragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        // The third row must carry v3, proving that names and ids stay aligned after an update.
        assertEquals("v3", dialog.getArguments().getString("vendorid"));
    }

    @Test
    public void finalBillShowsTheTotalAndBackOpensMain() {
        // The intent names v1's bid on j1, whose total_bid is 500.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Finalbill.class)
                .putExtra("jobid", "j1").putExtra("vendorid", "v1");
        Finalbill bill = Robolectric.buildActivity(Finalbill.class, intent).setup().get();
        idle();
        assertEquals("Rs.500", text(bill.getWindow().getDecorView(), R.id.billamount));
        bill.onBackPressed();
        // Back must start MainActivity explicitly, which the shadow records as the next started
        // activity.
        assertEquals(MainActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());

        // A bid with no invoice yet shows no amount.
        db().child("Bid/j2/v1").setValue(map("status", "pending", "title", "Cheaper"));
        // putExtra changes the same intent, so vendorid stays v1 while jobid becomes j2.
        bill = Robolectric.buildActivity(Finalbill.class, intent.putExtra("jobid", "j2")).setup().get();
        idle();
        assertEquals("", text(bill.getWindow().getDecorView(), R.id.billamount));
        // The progress header must also be hidden when there is no invoice to show.
        assertEquals(View.GONE, bill.findViewById(R.id.linlaHeaderProgress).getVisibility());
        bill.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(bill).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatMessageIsWrittenForBothSidesAndEmptyTextSendsNothing() {
        MainActivity activity = show(new MessageFragment(), args("jobid", "j1"));
        View send = activity.findViewById(R.id.chat_send_btn);
        // Sending with an empty field must leave the messages node absent.
        send.performClick();
        idle();
        assertNull(read("messages").getValue());

        ((EditText) activity.findViewById(R.id.chat_message_view)).setText("When can you come?");
        send.performClick();
        idle();
        // The message is stored under the sender and then v1, which is both the assigned and the
        // communicating vendor here. The generated key is taken as the first child.
        DataSnapshot mine = read("messages/j1/" + uid + "/v1").getChildren().iterator().next();
        assertEquals("When can you come?", mine.child("message").getValue());
        assertEquals("text", mine.child("type").getValue());
        assertEquals(uid, mine.child("from").getValue());
        assertTrue(mine.child("time").getValue() instanceof Long);
        // The same key and value must appear on the vendor's side, so each party reads one thread.
        assertEquals(mine.getValue(), read("messages/j1/v1/" + uid + "/" + mine.getKey()).getValue());
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_message_view)).getText().toString());
    }

    @Test
    public void accountHistoryQuestionMarkOpensTheAssignedVendorsInvoice() {
        // The activity is only a host. The adapter is built directly with one job, j1, priced 500.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccounthistoryAdapter adapter = new AccounthistoryAdapter(activity,
                Collections.singletonList(new JobDesInformation("Leaking tap", "ongoing")),
                Collections.singletonList("j1"), Collections.singletonList("500"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder card = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder((AccounthistoryAdapter.MyViewHolder) card, 0);
        assertEquals("Leaking tap", text(card.itemView, R.id.jtitle));
        assertEquals("500", text(card.itemView, R.id.pricetext));

        card.itemView.findViewById(R.id.questionmark).performClick();
        Fragment invoice = shown(activity);
        assertTrue(invoice instanceof Account_dialog_fragment);
        // Account_dialog_fragment reads vendor_assigned before the invoice, so idle() is needed
        // before the lines are checked.
        idle();
        assertShowsInvoiceOfV1(invoice);
    }
}
