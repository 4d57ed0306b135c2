package com.qihoo360.replugin.model;

/** Stand-in for Qihoo's RePlugin (see RePlugin): an installed plug-in; none exists here. */
public class PluginInfo {
}
