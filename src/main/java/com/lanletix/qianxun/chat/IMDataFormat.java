/*
 * Converts a Smack roster into the app's contact beans. formatContactsGroup walks every roster
 * group and passes it to formatContactsbyGroup, which keeps only entries with a subscription type
 * of to, from or both. Each group's count therefore reflects the filtered list, not the raw group
 * size. An entry that belongs to several groups appears once in each of them.
 */
package com.lanletix.qianxun.chat;

import com.lanletix.qianxun.model.bean.ContactBean;
import com.lanletix.qianxun.model.bean.ContactsGroupBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.roster.packet.RosterPacket;

public class IMDataFormat {
    public List<ContactsGroupBean> formatContactsGroup(Roster roster) {
        List<ContactsGroupBean> contactsGroups = new ArrayList<>();
        Collection<RosterGroup> groups = roster.getGroups();
        Iterator<RosterGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
            RosterGroup rosterGroup = iterator.next();
            ContactsGroupBean group = new ContactsGroupBean();
            group.setGroupName(rosterGroup.getName());
            group.setContacts(formatContactsbyGroup(rosterGroup));
            // The count comes from the filtered list. For example, a group with three entries
            // typed both, none and to yields two contacts and a count of 2.
            group.setCount(group.getContacts().size());
            contactsGroups.add(group);
        }
        return contactsGroups;
    }


    /**
     * Unlike the per-group path, this collects every roster entry with no type filter and puts
     * them all under one group with a fixed name.
     */
    private ContactsGroupBean getAllEntries(Roster roster) {
        ContactsGroupBean groupBean = new ContactsGroupBean();
        groupBean.setGroupName("全部");
        Set<RosterEntry> entries = roster.getEntries();
        Iterator<RosterEntry> iterator = entries.iterator();
        List<ContactBean> contacts = new ArrayList<>();
        while (iterator.hasNext()) {
            RosterEntry entry = iterator.next();
            ContactBean contact = new ContactBean();
            // The bean's name gets the entry's user address, and nick gets its roster display
            // name.
            contact.setName(entry.getUser());
            contact.setNick(entry.getName());
            contact.setStatus(entry.getStatus());
            contact.setType(entry.getType());
            contacts.add(contact);
        }
        groupBean.setContacts(contacts);
        groupBean.setCount(contacts.size());
        return groupBean;
    }

    public List<ContactBean> formatContactsbyGroup(RosterGroup group) {
        List<ContactBean> contacts = new ArrayList<>();
        for (RosterEntry entry : group.getEntries()) {

            //该ItemType需要加以区分，需要过滤一些类型的好友
            //好友、已关注、互相收听才是真正的好友
            RosterPacket.ItemType type = entry.getType();

            // Only to, from and both pass; entries of any other type, such as none or remove, are
            // left out.
            if (type.equals(RosterPacket.ItemType.to) || type.equals(RosterPacket.ItemType.from) || type.equals(RosterPacket.ItemType.both)) {
                ContactBean contact = new ContactBean();
                contact.setName(entry.getUser());
                contact.setNick(entry.getName());
                contact.setStatus(entry.getStatus());
                contact.setType(entry.getType());
                contacts.add(contact);
            }
        }
        return contacts;
    }

}
