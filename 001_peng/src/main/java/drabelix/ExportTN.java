/*
 * Converts a Petri net loaded from an XML file into a line-oriented TN text file. readXml fills
 * the shared netAl field, and it must succeed before export is called, because export reads every
 * count and iterator from that field. export writes a header of counts, then marking parameters,
 * places and delay parameters. It then writes one block per transition with its input, output and
 * inhibit arcs, and finally the expression sections. All output goes through one WriteTN, which is
 * opened first and closed in a finally block, while one UtilTN formats coordinates, delays,
 * policies and multiplicities throughout.
 */
package drabelix;

import velnenia.Arc;
import velnenia.Definition;
import velnenia.DeterministicTransition;
import velnenia.EDSPNet;
import velnenia.ExponentialTransition;
import velnenia.GeneralTransition;
import velnenia.ImmediateTransition;
import velnenia.InhibitArc;
import velnenia.Measure;
import velnenia.Place;

import java.io.File;
import java.util.Iterator;

/**
 * Class to read a XML file and write a tn-file.
 *
 * @see java.io.File
 */
public class ExportTN {
    /**
     * Net shared between readXml and export; it stays null until a load succeeds, and export
     * dereferences it without a check.
     */
    EDSPNet netAl = null;

    /**
     * Read the petri net from xml file.
     *
     * @param xmlFileName File to open.
     * @return true on success, false on failure.
     * @see java.io.File
     */
    public boolean readXml(File xmlFileName) {
        // The result is assigned before the null test, so a failed load leaves netAl null rather
        // than keeping a previously loaded net.
        netAl = EDSPNet.loadXmlFile(xmlFileName);
        if (netAl == null) return false;
        else return true;
    }

    /**
     * Writes a tn-file from the current Petri net.
     *
     * @param tnFileName filename of tn-file to save.
     * @see java.io.File
     */
    public void export(File tnFileName) {
        // These iterators are taken once up front. The four transition iterators are exhausted by
        // the transition blocks and are fetched again for the later expression sections, while the
        // place and measure iterators are each consumed once.
        Iterator<Place> placeI = netAl.iterateAllPlaces();
        Iterator<ExponentialTransition> exponentialTransI = netAl.iterateAllExponentialTransitions();
        Iterator<ImmediateTransition> immTransI = netAl.iterateAllImmediateTransitions();
        Iterator<DeterministicTransition> detTransI = netAl.iterateAllDeterministicTransitions();
        Iterator<GeneralTransition> genTransI = netAl.iterateAllGeneralTransitions();
        Iterator<Measure> measureI = netAl.iterateAllMeasures();
        String tnNetType = netAl.getNetType();
        String tnDescription = "?";
        // The TRANSITIONS header sums all four kinds: 2 exponential, 3 immediate, 1 deterministic
        // and 0 general give 6, the same number of TRANSITION blocks written below.
        int tnTransitions = netAl.getExponentialTransitionCount() + netAl.getImmediateTransitionCount() + netAl.getDeterministicTransitionCount() + netAl.getGeneralTransitionCount();
        int tnDelayParameters = netAl.getDelayCount();
        int tnMarkingParameters = netAl.getMarkingCount();
        int tnRewardMeasures = netAl.getMeasureCount();
        int definitionCount = netAl.getDefinitionCount();
        // Reused for every transition; each is reassigned from the current transition before it is
        // read.
        Arc[] arcs = (Arc[]) null;
        InhibitArc[] inharcs = (InhibitArc[]) null;
        WriteTN writeTN = new WriteTN();
        UtilTN tn = new UtilTN();

        // open is called outside the try. Once the file is open, any exception thrown while
        // writing still reaches the finally block, which closes the file before the exception
        // propagates to the caller.
        writeTN.open(tnFileName);
        try {

        writeTN.write("-- FILE " + tnFileName + " CONTAINING STRUCTURAL DESCRIPTION OF A NET");
        writeTN.write("");
        writeTN.write("NET_TYPE:\t\t\t" + tnNetType);
        // DESCRIPTION is always written as a single question mark.
        writeTN.write("DESCRIPTION:\t\t\t" + tnDescription);
        writeTN.write("PLACES:\t\t\t" + netAl.getPlaceCount());
        writeTN.write("TRANSITIONS:\t\t" + tnTransitions);
        writeTN.write("DELAY_PARAMETERS:\t" + tnDelayParameters);
        writeTN.write("MARKING_PARAMETERS:\t" + tnMarkingParameters);
        writeTN.write("REWARD_MEASURES:\t" + tnRewardMeasures);
        writeTN.write("");
        writeTN.write("-- LIST OF MARKING PARAMETERS (NAME, VALUE, (X,Y)-POSITION):");
        // The blank line depends on the count of definitions of either kind, so it appears here
        // even when only delay definitions exist and no MARKPAR line follows.
        if (definitionCount > 0) writeTN.write("");
        // Definitions are walked twice, here for those whose kind string equals marking and below
        // for delay; the comparison is exact and case-sensitive, so any other value lands in
        // neither list.
        Iterator<Definition> definitionI = netAl.iterateAllDefinitions();
        while (definitionI.hasNext()) {
            Definition definition = definitionI.next();
            // Each MARKPAR line ends with a trailing space, unlike the DELAYPAR lines below.
            if (definition.getDelayOrMarking().equals("marking")) writeTN.write("MARKPAR " + definition.getName() + " " + definition.getExpression() + " " + tn.pixel2inch(definition.getX()) + " " + tn.pixel2inch(definition.getY()) + " ");
        }
        writeTN.write("");
        writeTN.write("-- LIST OF PLACES (NAME, MARKING, (X,Y)-POSITION (PLACE & TAG)):");
        writeTN.write("");
        while (placeI.hasNext()) {
            Place place = placeI.next();
            // The tag position is the place position plus its label offset, both passed through
            // pixel2inch; a place at x 100 with label offset 15 gets a tag x of pixel2inch(115).
            writeTN.write("PLACE " + place.getName() + " " + place.getInitialMarking() + " " + tn.pixel2inch(place.getX()) + " " + tn.pixel2inch(place.getY())+ " " + tn.pixel2inch(place.getX() + place.getLabelX()) + " " + tn.pixel2inch(place.getY() + place.getLabelY()));
        }
        writeTN.write("");
        writeTN.write("-- LIST OF DELAY PARAMETERS (NAME, VALUE, (X,Y)-POSITION):");
        if (definitionCount > 0) writeTN.write("");
        definitionI = netAl.iterateAllDefinitions();
        while (definitionI.hasNext()) {
            Definition definition = definitionI.next();
            // Same filter as the marking list, matching the string delay.
            if (definition.getDelayOrMarking().equals("delay")) writeTN.write("DELAYPAR " + definition.getName() + " " + definition.getExpression() + " " + tn.pixel2inch(definition.getX()) + " " + tn.pixel2inch(definition.getY()));
        }
        writeTN.write("");
        writeTN.write("-- LIST OF TRANSITIONS");
        writeTN.write("-- \t(NAME, DELAY, ENABLING DEPENDENCE, KIND, FIRING POLICY, PRIORITY,");
        writeTN.write("-- \tORIENTATION, PHASE, GROUP, GROUP_WEIGHT,");
        writeTN.write("-- \t(X,Y)-POSITION (TRANSITION, TAG & DELAY), ARCS)");
        writeTN.write("");

        // Transitions are grouped by kind in this order: exponential, immediate, deterministic,
        // general. Each block is a TRANSITION line followed by INPARCS, OUTPARCS and INHARCS
        // sections and a blank line.
        while (exponentialTransI.hasNext()) {
            ExponentialTransition exponentialTransition = exponentialTransI.next();
            // After name, delay, enabling dependence, kind, firing policy and priority come the
            // fixed orientation 0, phase 1, group 0 and group weight 1.000000. Then come the
            // transition and tag positions, and a delay position that is always written as 0 0.
            writeTN.write("TRANSITION " + exponentialTransition.getName() + " " + tn.getExponentialTransDelay(exponentialTransition.getDelay()) + " " + tn.getServerType(exponentialTransition.getServerType()) + " " + "EXP" + " " + tn.getFiringPolicy(exponentialTransition.getPreemptionPolicy()) + " " + exponentialTransition.getDTSPNPriority() + " " + "0" + " " + "1" + " " + "0" + " " + "1.000000" + " " + tn.pixel2inch(exponentialTransition.getX()) + " " + tn.pixel2inch(exponentialTransition.getY()) + " " + tn.pixel2inch(exponentialTransition.getX() + exponentialTransition.getLabelX()) + " " + tn.pixel2inch(exponentialTransition.getY() + exponentialTransition.getLabelY()) + " " + "0" + " " + "0" + " ");

            arcs = exponentialTransition.getInputArcs();
            // Each arc section starts with its count, then per arc a line of multiplicity, place
            // name and handle count, followed by one line per handle coordinate pair.
            writeTN.write("INPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getInputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                // Input arc handles are written pair by pair from the end of the array backwards,
                // while output arcs are written front to back; handles {10,20,30,40} give (30,40)
                // then (10,20) here. With an odd length, index 0 is never written.
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            arcs = exponentialTransition.getOutputArcs();
            writeTN.write("OUTPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getOutputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                // Output handles go forward in pairs; with an odd length the last element has no
                // partner and is not written.
                for (int j = 0; j < handlesPos.length - 1; j = j + 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            inharcs = exponentialTransition.getInhibitArcs();
            writeTN.write("INHARCS " + inharcs.length);
            for (InhibitArc element : inharcs) {
                writeTN.write(tn.getInhibitMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                // Inhibit arc handles use the same reversed pair order as input arcs.
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }
            writeTN.write("");
        }

        while (immTransI.hasNext()) {
            ImmediateTransition immTransition = immTransI.next();
            // Immediate transitions put their weight in the delay column and write fixed SS, IM
            // and RE for enabling dependence, kind and firing policy; their priority comes from
            // getPriority rather than getDTSPNPriority.
            writeTN.write("TRANSITION " + immTransition.getName() + " " + tn.getTransDelay(immTransition.getWeight()) + " " + "SS" + " " + "IM" + " " + "RE" + " " + immTransition.getPriority() + " " + "0" + " " + "1" + " " + "0" + " " + "1.000000" + " " + tn.pixel2inch(immTransition.getX()) + " " + tn.pixel2inch(immTransition.getY()) + " " + tn.pixel2inch(immTransition.getX() + immTransition.getLabelX()) + " " + tn.pixel2inch(immTransition.getY() + immTransition.getLabelY()) + " " + "0" + " " + "0" + " ");

            arcs = immTransition.getInputArcs();
            writeTN.write("INPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getInputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            arcs = immTransition.getOutputArcs();
            writeTN.write("OUTPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getOutputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = 0; j < handlesPos.length - 1; j = j + 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            inharcs = immTransition.getInhibitArcs();
            writeTN.write("INHARCS " + inharcs.length);
            for (InhibitArc element : inharcs) {
                writeTN.write(tn.getInhibitMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }
            writeTN.write("");
        }

        while (detTransI.hasNext()) {
            DeterministicTransition detTransition = detTransI.next();
            // Deterministic transitions use a fixed SS enabling dependence and DET kind, with the
            // delay formatted by getTransDelay rather than the exponential variant.
            writeTN.write("TRANSITION " + detTransition.getName() + " " + tn.getTransDelay(detTransition.getDelay()) + " " + "SS" + " " + "DET" + " " + tn.getFiringPolicy(detTransition.getPreemptionPolicy()) + " " + detTransition.getDTSPNPriority() + " " + "0" + " " + "1" + " " + "0" + " " + "1.000000" + " " + tn.pixel2inch(detTransition.getX()) + " " + tn.pixel2inch(detTransition.getY()) + " " + tn.pixel2inch(detTransition.getX() + detTransition.getLabelX()) + " " + tn.pixel2inch(detTransition.getY() + detTransition.getLabelY()) + " " + "0" + " " + "0" + " ");

            arcs = detTransition.getInputArcs();
            writeTN.write("INPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getInputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            arcs = detTransition.getOutputArcs();
            writeTN.write("OUTPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getOutputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = 0; j < handlesPos.length - 1; j = j + 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            inharcs = detTransition.getInhibitArcs();
            writeTN.write("INHARCS " + inharcs.length);
            for (InhibitArc element : inharcs) {
                writeTN.write(tn.getInhibitMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }
            writeTN.write("");
        }

        while (genTransI.hasNext()) {
            GeneralTransition genTransition = genTransI.next();
            // General transitions write the raw delay string without formatting and always
            // priority 0; the full delay is repeated in the GEN_DELAY section below.
            writeTN.write("TRANSITION " + genTransition.getName() + " " + genTransition.getDelay() + " " + "SS" + " " + "GEN" + " " + tn.getFiringPolicy(genTransition.getPreemptionPolicy()) + " " + "0" + " " + "0" + " " + "1" + " " + "0" + " " + "1.000000" + " " + tn.pixel2inch(genTransition.getX()) + " " + tn.pixel2inch(genTransition.getY()) + " " + tn.pixel2inch(genTransition.getX() + genTransition.getLabelX()) + " " + tn.pixel2inch(genTransition.getY() + genTransition.getLabelY()) + " " + "0" + " " + "0" + " ");

            arcs = genTransition.getInputArcs();
            writeTN.write("INPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getInputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            arcs = genTransition.getOutputArcs();
            writeTN.write("OUTPARCS " + arcs.length);
            for (Arc element : arcs) {
                writeTN.write(tn.getOutputMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = 0; j < handlesPos.length - 1; j = j + 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }

            inharcs = genTransition.getInhibitArcs();
            writeTN.write("INHARCS " + inharcs.length);
            for (InhibitArc element : inharcs) {
                writeTN.write(tn.getInhibitMultiplicity(element) + " " + element.getPlace().getName() + " " + element.getHandleCount());
                int[] handlesPos = element.getHandlesPos();
                for (int j = handlesPos.length - 2; j > -1; j = j - 2) writeTN.write(tn.pixel2inch(handlesPos[j]) + " " + tn.pixel2inch(handlesPos[j + 1]));
            }
            writeTN.write("");
        }

        writeTN.write("-- DEFINITION OF PARAMETERS:");
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT FIRING DELAYS FOR EXP. TRANSITIONS:");
        writeTN.write("");

        // A fresh iterator is needed because the first one was exhausted by the transition blocks.
        exponentialTransI = netAl.iterateAllExponentialTransitions();
        while (exponentialTransI.hasNext()) {
            ExponentialTransition exponentialTransition = exponentialTransI.next();
            // Only delays that isNumberOrMarking rejects get an EXP_DELAY definition. A semicolon
            // is appended unless the expression already ends with one, so the line ends with a
            // semicolon either way.
            if (tn.isNumberOrMarking(exponentialTransition.getDelay()) == false) {
                if (exponentialTransition.getDelay().endsWith(";")) writeTN.write("EXP_DELAY " + exponentialTransition.getName() + "  " + exponentialTransition.getDelay());
                else writeTN.write("EXP_DELAY " + exponentialTransition.getName() + "  " + exponentialTransition.getDelay() + ";");
            }
        }
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT FIRING DELAYS FOR DET. TRANSITIONS:");
        writeTN.write("");
        detTransI = netAl.iterateAllDeterministicTransitions();
        while (detTransI.hasNext()) {
            DeterministicTransition detTransition = detTransI.next();
            // Same rule as for exponential delays, written as DET_DELAY.
            if (tn.isNumberOrMarking(detTransition.getDelay()) == false) {
                if (detTransition.getDelay().endsWith(";")) writeTN.write("DET_DELAY " + detTransition.getName() + "  " + detTransition.getDelay());
                else writeTN.write("DET_DELAY " + detTransition.getName() + "  " + detTransition.getDelay() + ";");
            }
        }
        writeTN.write("");

        writeTN.write("-- PROBABILITY MASS FUNCTION DEFINITIONS FOR GEN. TRANSITIONS:");
        writeTN.write("");
        genTransI = netAl.iterateAllGeneralTransitions();
        while (genTransI.hasNext()) {
            GeneralTransition genTransition = genTransI.next();
            // Every general transition gets a GEN_DELAY line, without any numeric check.
            if (genTransition.getDelay().endsWith(";")) writeTN.write("GEN_DELAY " + genTransition.getName() + "  " + genTransition.getDelay());
            else writeTN.write("GEN_DELAY " + genTransition.getName() + "  " + genTransition.getDelay() + ";");
        }
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT WEIGHTS FOR IMMEDIATE TRANSITIONS:");
        writeTN.write("");
        immTransI = netAl.iterateAllImmediateTransitions();
        while (immTransI.hasNext()) {
            ImmediateTransition immTransition = immTransI.next();
            // Weights are tested with isNumber, not isNumberOrMarking, so the condition for a
            // WEIGHT line differs from the delay sections.
            if (tn.isNumber(immTransition.getWeight()) == false) {
                if (immTransition.getWeight().endsWith(";")) writeTN.write("WEIGHT " + immTransition.getName() + "  " + immTransition.getWeight());
                else writeTN.write("WEIGHT " + immTransition.getName() + "  " + immTransition.getWeight() + ";");
            }
        }
        writeTN.write("");
        writeTN.write("-- ENABLING FUNCTIONS FOR IMMEDIATE TRANSITIONS:");
        writeTN.write("");
        immTransI = netAl.iterateAllImmediateTransitions();
        while (immTransI.hasNext()) {
            ImmediateTransition immTransition = immTransI.next();
            // Only non-empty enabling functions produce a FUNCTION line.
            if (immTransition.getEnablingFunction().length() > 0) {
                if (immTransition.getEnablingFunction().endsWith(";")) writeTN.write("FUNCTION " + immTransition.getName() + "  " + immTransition.getEnablingFunction());
                else writeTN.write("FUNCTION " + immTransition.getName() + "  " + immTransition.getEnablingFunction() + ";");
            }
        }
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT ARC CARDINALITIES:");
        writeTN.write("");
        // Cardinality lines come from the same tn instance that processed every arc's multiplicity
        // above, and this section is written only after all transition blocks; each line gets a
        // terminating semicolon if missing.
        for (Iterator<String> cardinalitiesI = tn.iterateCardinalities(); cardinalitiesI.hasNext(); ) {
            String s = cardinalitiesI.next();
            if (s.endsWith(";")) writeTN.write(s);
            else writeTN.write(s + ";");
        }
        writeTN.write("");
        writeTN.write("-- REWARD MEASURES:");
        writeTN.write("");
        while (measureI.hasNext()) {
            Measure measure = measureI.next();
            String s = measure.getExpression();
            // Each measure takes two lines: MEASURE with the name, then its expression terminated
            // by a semicolon.
            writeTN.write("MEASURE " + measure.getName());
            if (s.endsWith(";")) writeTN.write(s);
            else writeTN.write(s + ";");
        }
        writeTN.write("");
        writeTN.write("-- END OF SPECIFICATION FILE");
        } finally {
        // Runs on normal completion and on exceptions, so the file is closed whether or not a
        // write fails.
        writeTN.close();
        }
    }
}
