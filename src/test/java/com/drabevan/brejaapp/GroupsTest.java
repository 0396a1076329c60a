/*
 * Robolectric tests for groups: the path from Settings through the friend picker and the name
 * screen to Home, then from Home to a group's details and the owner's edit screen. Each test
 * starts logged in as alice, sets up users, friendships and groups through the AppTestBase
 * helpers, then launches every screen from the intent the previous one started, so a screen sees
 * exactly what its predecessor sent. Lists fill in the background, so checks poll with waitFor.
 * The helpers at the end read ListView rows, which exist only while on screen, so rowButton
 * scrolls before it looks a row up.
 */
package com.drabevan.brejaapp;

import static com.drabevan.brejaapp.FriendsTest.names;
import static com.drabevan.brejaapp.FriendsTest.row;
import static com.drabevan.brejaapp.FriendsTest.shown;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.brejaapp.activity.CreateGroupListActivity;
import com.drabevan.brejaapp.activity.CreateGroupNameActivity;
import com.drabevan.brejaapp.activity.GroupDetailsActivity;
import com.drabevan.brejaapp.activity.GroupEditActivity;
import com.drabevan.brejaapp.activity.HomeActivity;
import com.drabevan.brejaapp.activity.SettingsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Groups: creating one, its details, and its owner's edit. */
public class GroupsTest extends AppTestBase {

    /**
     * Text colour expected on a friend's row button while that friend is picked for the group; a
     * row that was never picked is checked against 0xFFFFFFFF instead.
     */
    private static final int ORANGE = 0xFFF57C00;

    /**
     * Runs before every test. user("alice") comes before logInAs, so alice exists before the login
     * uses her; later calls name her "ALICE", the form the app shows.
     */
    @Before
    public void logInAlice() throws Exception {
        user("alice");
        logInAs("alice", "secret1");
    }

    /**
     * Walks the whole creation path and then reads the result back from the server and from Home.
     */
    @Test
    public void createGroupListsFriendsWithoutGroupSendsNameAndMembersThenHomeShowsIt() throws Exception {
        befriend("ALICE", user("bob"), user("carol"));
        // A group #OLD that already holds BOB is seeded before any screen opens; the picker below
        // must still list both BOB and CAROL.
        as("ALICE", "groups/create", "groupName", "#OLD", "friendsGroup", "BOB");
        SettingsActivity settings = launch(SettingsActivity.class);
        press(settings, R.string.settings_create_group);
        // Choosing "create group" finishes Settings; the picker is then launched from the intent
        // that Settings started.
        assertTrue(settings.isFinishing());
        CreateGroupListActivity create = launch(CreateGroupListActivity.class, nextStarted());
        ListView friends = create.findViewById(R.id.create_group_activity_listview_friends);
        // Rows load in the background, so the test polls until the visible buttons read BOB, CAROL
        // in that order.
        waitFor(() -> texts(friends, R.id.create_group_activity_user_row_user_button).equals(asList("BOB", "CAROL")));

        press(create, R.string.label_ok);
        // OK with nothing picked gives only this toast; the first press is expected to start no
        // screen.
        assertEquals("Please select at least one friend for the group.", ShadowToast.getTextOfLatestToast());
        TextView bob = rowButton(friends, 0, R.id.create_group_activity_user_row_user_button);
        tapAndWait(bob, "Added!");
        assertEquals("BOB", bob.getText().toString());
        // Besides the "Added!" label, a pick shows only as a colour change; the button text stays
        // the friend's name.
        assertEquals(ORANGE, bob.getCurrentTextColor());
        press(create, R.string.label_ok);
        Intent next = nextStarted();
        // The picked friends come first and the logged-in user is appended last, so picking BOB
        // alone sends [BOB, ALICE].
        assertEquals(asList("BOB", "ALICE"), next.getStringArrayListExtra("friend_group_list"));

        CreateGroupNameActivity name = launch(CreateGroupNameActivity.class, next);
        // Typed as "friday" but read back below as "#FRIDAY": the saved name gains a leading # and
        // is upper-cased.
        type(name, R.id.create_group_name_activity_groupname_edittext, "friday");
        press(name, R.string.label_ok);
        // Home starts only some time after the OK press, so the test waits for a started intent
        // instead of reading one at once.
        Intent home = awaitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(name.isFinishing());
        JSONObject group = as("ALICE", "groups/details", "groupName", "#FRIDAY").getJSONObject("group");
        assertEquals("ALICE", group.getString("groupOwner"));
        // The server lists the owner first, [ALICE, BOB], which is the reverse of the intent's
        // [BOB, ALICE].
        assertEquals("[\"ALICE\",\"BOB\"]", group.getJSONArray("groupUsers").toString());
        HomeActivity homeActivity = launch(HomeActivity.class, home);
        waitFor(() -> names(homeActivity).contains("#FRIDAY"));
        assertTrue(shown(row(homeActivity, "#FRIDAY"), R.id.home_activity_user_row_group_see_button));
    }

    /**
     * Checks the ten-friend cap on picking and the two ways the name screen refuses a name.
     */
    @Test
    public void createGroupTakesAtMostTenAndRefusesEmptyOrTakenName() throws Exception {
        // i runs from 10 to 21, giving twelve friends, FRIEND10 to FRIEND21, two more than the
        // cap.
        for (int i = 10; i < 22; i++) {
            befriend("ALICE", user("friend" + i));
        }
        CreateGroupListActivity create = launch(CreateGroupListActivity.class);
        ListView friends = create.findViewById(R.id.create_group_activity_listview_friends);
        waitFor(() -> friends.getAdapter().getCount() == 12);
        // Picks rows 0 to 9, that is FRIEND10 to FRIEND19, which reaches the cap.
        for (int i = 0; i < 10; i++) {
            tapAndWait(rowButton(friends, i, R.id.create_group_activity_user_row_user_button), "Added!");
        }
        TextView eleventh = rowButton(friends, 10, R.id.create_group_activity_user_row_user_button);
        FriendsTest.click(eleventh);
        assertEquals("The group has reached its maximum size.", ShadowToast.getTextOfLatestToast());
        // Row 10 is FRIEND20. Its text is still the name right after the tap, so the refused tap
        // never showed "Added!".
        assertEquals("FRIEND20", eleventh.getText().toString());
        // Rows scrolled back in show their own friend's colour.
        assertEquals(0xFFFFFFFF, rowButton(friends, 11, R.id.create_group_activity_user_row_user_button).getCurrentTextColor());
        // Row 0 (FRIEND10) was picked first, and it is still orange after being scrolled out of
        // view and back in.
        assertEquals(ORANGE, rowButton(friends, 0, R.id.create_group_activity_user_row_user_button).getCurrentTextColor());
        tapAndWait(rowButton(friends, 0, R.id.create_group_activity_user_row_user_button), "Removed!");
        press(create, R.string.label_ok);
        // Nine friends remain after the removal, plus ALICE, which makes 10.
        assertEquals(10, nextStarted().getStringArrayListExtra("friend_group_list").size());
        press(create, R.string.label_ok);
        // A second OK also sends 10, so ALICE is not appended twice.
        assertEquals(10, nextStarted().getStringArrayListExtra("friend_group_list").size());

        // FRIEND10 owns #TAKEN, and ALICE is not in it. Typing "taken" below must still be
        // refused.
        as("FRIEND10", "groups/create", "groupName", "#TAKEN");
        // The name screen gets a hand-built intent here instead of the picker's, with FRIEND10 and
        // ALICE as members.
        Intent intent = new Intent().putStringArrayListExtra("friend_group_list", new ArrayList<>(asList("FRIEND10", "ALICE")));
        CreateGroupNameActivity name = launch(CreateGroupNameActivity.class, intent.setClass(create, CreateGroupNameActivity.class));
        press(name, R.string.label_ok);
        // An empty name is refused with an alert dialog, not a toast.
        assertEquals("Please fill in the group name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(name, R.id.create_group_name_activity_groupname_edittext, "taken");
        press(name, R.string.label_ok);
        waitFor(() -> "You already have a group with this name.".equals(ShadowToast.getTextOfLatestToast()));
        // After the taken-name toast the form stays on screen and no next screen has been started.
        assertTrue(shown(name, R.id.create_group_name_activity_components_container));
        assertEquals(null, nextStarted());
    }

    /**
     * Follows a group from Home to its details and the owner's edit, then checks that a member who
     * is not the owner gets no edit button.
     */
    @Test
    public void groupDetailsListMembersAndOnlyOwnerEditsThem() throws Exception {
        befriend("ALICE", user("bob"), user("carol"));
        as("ALICE", "groups/create", "groupName", "#CREW", "friendsGroup", "BOB");
        HomeActivity home = launch(HomeActivity.class);
        waitFor(() -> names(home).contains("#CREW"));
        FriendsTest.click(row(home, "#CREW").findViewById(R.id.home_activity_user_row_group_see_button));
        Intent detailsIntent = nextStarted();
        // The details screen gets only the group name; it loads the members itself.
        assertEquals("#CREW", detailsIntent.getStringExtra("groupName"));

        // Built with a controller, not launch, so it can be paused and resumed later to make it
        // reload its members.
        ActivityController<GroupDetailsActivity> controller = Robolectric.buildActivity(GroupDetailsActivity.class, detailsIntent).setup().visible();
        GroupDetailsActivity details = controller.get();
        ListView members = details.findViewById(R.id.group_details_user_listview);
        waitFor(() -> texts(members, R.id.group_details_user_row_button).equals(asList("ALICE", "BOB")));
        assertEquals("#CREW", FriendsTest.text(details.getWindow().getDecorView(), R.id.group_details_group_name));
        // ALICE owns #CREW, so the edit button is shown to her.
        assertTrue(shown(details, R.id.group_details_edit_button));
        FriendsTest.click(details.findViewById(R.id.group_details_edit_button));
        Intent editIntent = nextStarted();
        // The edit screen receives the current members, owner included.
        assertEquals(asList("ALICE", "BOB"), editIntent.getStringArrayListExtra("friend_group_list"));

        GroupEditActivity edit = launch(GroupEditActivity.class, editIntent);
        ListView friends = edit.findViewById(R.id.group_edit_activity_listview_friends);
        // The edit list holds the owner's friends only: BOB and CAROL, without ALICE.
        waitFor(() -> texts(friends, R.id.create_group_activity_user_row_user_button).equals(asList("BOB", "CAROL")));
        TextView bob = rowButton(friends, 0, R.id.create_group_activity_user_row_user_button);
        // BOB is already a member, so his row starts orange without any tap.
        assertEquals(ORANGE, bob.getCurrentTextColor());
        tapAndWait(rowButton(friends, 1, R.id.create_group_activity_user_row_user_button), "Added!");
        // CAROL is added and BOB removed, so the saved members become [ALICE, CAROL].
        tapAndWait(bob, "Removed!");
        press(edit, R.string.label_ok);
        assertEquals(HomeActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(edit.isFinishing());

        // Pause and resume make the still-open details screen show the edited members.
        controller.pause().resume();
        waitFor(() -> texts(members, R.id.group_details_user_row_button).equals(asList("ALICE", "CAROL")));

        // The same details intent is opened as bob, a member but not the owner.
        logInAs("bob", "secret1");
        GroupDetailsActivity bobs = launch(GroupDetailsActivity.class, detailsIntent);
        ListView bobsMembers = bobs.findViewById(R.id.group_details_user_listview);
        waitFor(() -> texts(bobsMembers, R.id.group_details_user_row_button).equals(asList("ALICE", "CAROL")));
        assertFalse(shown(bobs, R.id.group_details_edit_button));
    }

    /**
     * Checks that the edit screen holds a group to ten members but still lets one be swapped out.
     */
    @Test
    public void groupEditKeepsAtMostTenMembersAndStillRemovesOne() throws Exception {
        // The members are ALICE plus FRIEND11 to FRIEND19, ten in all. FRIEND20 is a friend only,
        // because the add stops at i < 20.
        ArrayList<String> members = new ArrayList<>(asList("ALICE"));
        for (int i = 11; i < 21; i++) {
            befriend("ALICE", user("friend" + i));
            if (i < 20) {
                members.add("FRIEND" + i);
            }
        }
        GroupEditActivity edit = launch(GroupEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupEditActivity.class)
                .putExtra("groupName", "#BIG").putStringArrayListExtra("friend_group_list", members));
        ListView friends = edit.findViewById(R.id.group_edit_activity_listview_friends);
        // Ten rows, one for each friend, FRIEND11 to FRIEND20; ALICE has no row.
        waitFor(() -> friends.getAdapter().getCount() == 10);
        // Row 9 is FRIEND20, the one friend outside the full group.
        TextView outsider = rowButton(friends, 9, R.id.create_group_activity_user_row_user_button);
        FriendsTest.click(outsider);
        assertEquals("The group has reached its maximum size.", ShadowToast.getTextOfLatestToast());
        assertEquals("FRIEND20", outsider.getText().toString());
        // Removing FRIEND11 at row 0 brings the group to nine, so the same FRIEND20 tap now
        // succeeds.
        tapAndWait(rowButton(friends, 0, R.id.create_group_activity_user_row_user_button), "Removed!");
        tapAndWait(rowButton(friends, 9, R.id.create_group_activity_user_row_user_button), "Added!");
    }

    /**
     * Only the rows currently laid out are children of a ListView, so this returns the visible
     * rows' texts, not the adapter's whole content.
     */
    private static List<String> texts(ListView list, int buttonId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(FriendsTest.text(list.getChildAt(i), buttonId));
        }
        return texts;
    }

    /** The button of the row at that position, scrolled into view. */
    private static TextView rowButton(ListView list, int position, int buttonId) {
        // setSelection scrolls the row into view; the short idle lets the list lay out its new
        // children.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Children are numbered from the first visible row. For example, position 10 with row 4
        // first on screen is child 6.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(buttonId);
    }

    /** Taps a friend: the button shows the label, then its name again. */
    private static void tapAndWait(TextView button, String label) {
        // The name is read before the click, because the click replaces the text with the label.
        String name = button.getText().toString();
        FriendsTest.click(button);
        assertEquals(label, button.getText().toString());
        // The label must switch back to the name within 900 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(name, button.getText().toString());
    }
}
