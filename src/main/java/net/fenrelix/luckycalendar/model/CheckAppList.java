package net.fenrelix.luckycalendar.model;

import java.util.List;

/**
 * Package names whose install state is reported with the blackbox.
 */
public class CheckAppList {
    public List<String> list;
}
