/*
 * Defines fourteen named palettes, each holding six colour ints for drawing a mesh: plain and
 * selected variants for links, nodes and points. The values are fixed at compile time and exposed
 * only through final getters.
 */
package com.welratix.wear.configurator.model;

public enum MeshPalette {
    /**
     * Each literal is written as a long and cast to int, which keeps its low 32 bits. Every
     * literal here exceeds Integer.MAX_VALUE, so each becomes a negative int. The columns follow
     * the constructor's parameter order, not the field order, so the first is nodeSelected and the
     * last is link.
     */
    white((int) 4293848814L, (int) 4290493371L, (int) 4294111986L, (int) 4290888129L, (int) 4285295724L, (int) 4282664004L),
    mint((int) 4278709185L, (int) 4278239132L, (int) 4278713037L, (int) 4278564502L, (int) 4278420846L, (int) 4278206517L),
    blue((int) 4279344365L, (int) 4279011020L, (int) 4282626807L, (int) 4282031583L, (int) 4278872229L, (int) 4278464846L),
    yellow((int) 4294091264L, (int) 4291595008L, (int) 4294617856L, (int) 4291398656L, (int) 4287390208L, (int) 4284235776L),
    red((int) 4294915895L, (int) 4289921024L, (int) 4294901835L, (int) 4294901819L, (int) 4287168512L, (int) 4283695104L),
    lichen((int) 4288534931L, (int) 4288397205L, (int) 4288736150L, (int) 4286758778L, (int) 4283659342L, (int) 4281746228L),
    olive((int) 4291746193L, (int) 4290232204L, (int) 4292864928L, (int) 4288258413L, (int) 4284375874L, (int) 4282335792L),
    cream((int) 4293311905L, (int) 4290749327L, (int) 4294957769L, (int) 4294953376L, (int) 4289432951L, (int) 4283844928L),
    lavender((int) 4286756313L, (int) 4285243071L, (int) 4288860658L, (int) 4287872734L, (int) 4283527303L, (int) 4281024333L),
    orange((int) 4293615104L, (int) 4290727168L, (int) 4294945898L, (int) 4294928384L, (int) 4289874176L, (int) 4283703808L),
    blue_red((int) 4294911580L, (int) 4279725542L, (int) 4278223103L, (int) 4278219494L, (int) 4294049853L, (int) 4278930089L),
    cherry_orange((int) 4294931507L, (int) 4291567437L, (int) 4294911595L, (int) 4294054232L, (int) 4294074911L, (int) 4288419641L),
    green_yellow((int) 4294573952L, (int) 4287489639L, (int) 4294180685L, (int) 4293325373L, (int) 4292798032L, (int) 4284658498L),
    purple_blue((int) 4280714495L, (int) 4287835878L, (int) 4289665791L, (int) 4288744942L, (int) 4278216178L, (int) 4285340075L);

    /**
     * The fields are declared in a different order from the constructor parameters, but the
     * constructor assigns each one by name, so declaration order has no effect.
     */
    private final int link;
    private final int linkSelected;
    private final int node;
    private final int nodeSelected;
    private final int point;
    private final int pointSelected;

    /**
     * Parameter order is nodeSelected, linkSelected, pointSelected, point, node, link. Because all
     * six are ints, swapping two here would silently swap those colours in every entry.
     */
    MeshPalette(int nodeSelected, int linkSelected, int pointSelected, int point, int node, int link) {
        this.nodeSelected = nodeSelected;
        this.linkSelected = linkSelected;
        this.pointSelected = pointSelected;
        this.point = point;
        this.node = node;
        this.link = link;
    }

    public final int getNodeSelected() {
        return this.nodeSelected;
    }

    public final int getLinkSelected() {
        return this.linkSelected;
    }

    public final int getPointSelected() {
        return this.pointSelected;
    }

    public final int getPoint() {
        return this.point;
    }

    public final int getNode() {
        return this.node;
    }

    public final int getLink() {
        return this.link;
    }
}
