package org.neo4j.connectors.kafka.sink.strategy.pattern;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This class provides an empty implementation of {@link PatternParserListener},
 * which can be extended to create a listener which only needs to handle a subset
 * of the available methods.
 */
public class PatternParserBaseListener implements PatternParserListener {
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterPattern(PatternParser.PatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitPattern(PatternParser.PatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterCypherPattern(PatternParser.CypherPatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitCypherPattern(PatternParser.CypherPatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterSimplePattern(PatternParser.SimplePatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitSimplePattern(PatternParser.SimplePatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterCypherNodePattern(PatternParser.CypherNodePatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitCypherNodePattern(PatternParser.CypherNodePatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterSimpleNodePattern(PatternParser.SimpleNodePatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitSimpleNodePattern(PatternParser.SimpleNodePatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterNodeLabels(PatternParser.NodeLabelsContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitNodeLabels(PatternParser.NodeLabelsContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterLabelOrRelType(PatternParser.LabelOrRelTypeContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitLabelOrRelType(PatternParser.LabelOrRelTypeContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterProperties(PatternParser.PropertiesContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitProperties(PatternParser.PropertiesContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterPropertySelector(PatternParser.PropertySelectorContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitPropertySelector(PatternParser.PropertySelectorContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterPropSelector(PatternParser.PropSelectorContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitPropSelector(PatternParser.PropSelectorContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterPropertyKeyNameOrAlias(PatternParser.PropertyKeyNameOrAliasContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitPropertyKeyNameOrAlias(PatternParser.PropertyKeyNameOrAliasContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterAliasedPropertyKeyName(PatternParser.AliasedPropertyKeyNameContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitAliasedPropertyKeyName(PatternParser.AliasedPropertyKeyNameContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterCypherRelationshipPattern(PatternParser.CypherRelationshipPatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitCypherRelationshipPattern(PatternParser.CypherRelationshipPatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterLeftArrow(PatternParser.LeftArrowContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitLeftArrow(PatternParser.LeftArrowContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterArrowLine(PatternParser.ArrowLineContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitArrowLine(PatternParser.ArrowLineContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterRightArrow(PatternParser.RightArrowContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitRightArrow(PatternParser.RightArrowContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterSimpleRelationshipPattern(PatternParser.SimpleRelationshipPatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitSimpleRelationshipPattern(PatternParser.SimpleRelationshipPatternContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterPropertyKeyName(PatternParser.PropertyKeyNameContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitPropertyKeyName(PatternParser.PropertyKeyNameContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterSymbolicNameString(PatternParser.SymbolicNameStringContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitSymbolicNameString(PatternParser.SymbolicNameStringContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterEscapedSymbolicNameString(PatternParser.EscapedSymbolicNameStringContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitEscapedSymbolicNameString(PatternParser.EscapedSymbolicNameStringContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterUnescapedSymbolicNameString(PatternParser.UnescapedSymbolicNameStringContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitUnescapedSymbolicNameString(PatternParser.UnescapedSymbolicNameStringContext ctx) {}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void enterEveryRule(ParserRuleContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void exitEveryRule(ParserRuleContext ctx) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void visitTerminal(TerminalNode node) {}
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation does nothing.
	 * </p>
	 */
	@Override
	public void visitErrorNode(ErrorNode node) {}
}
