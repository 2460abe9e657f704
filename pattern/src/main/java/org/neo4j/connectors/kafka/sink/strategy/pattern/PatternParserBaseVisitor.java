package org.neo4j.connectors.kafka.sink.strategy.pattern;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link PatternParserVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public class PatternParserBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements PatternParserVisitor<T> {
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitPattern(PatternParser.PatternContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitCypherPattern(PatternParser.CypherPatternContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitSimplePattern(PatternParser.SimplePatternContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitCypherNodePattern(PatternParser.CypherNodePatternContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitSimpleNodePattern(PatternParser.SimpleNodePatternContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitNodeLabels(PatternParser.NodeLabelsContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitLabelOrRelType(PatternParser.LabelOrRelTypeContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitProperties(PatternParser.PropertiesContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitPropertySelector(PatternParser.PropertySelectorContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitPropSelector(PatternParser.PropSelectorContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitPropertyKeyNameOrAlias(PatternParser.PropertyKeyNameOrAliasContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitAliasedPropertyKeyName(PatternParser.AliasedPropertyKeyNameContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitCypherRelationshipPattern(PatternParser.CypherRelationshipPatternContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitLeftArrow(PatternParser.LeftArrowContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitArrowLine(PatternParser.ArrowLineContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitRightArrow(PatternParser.RightArrowContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitSimpleRelationshipPattern(PatternParser.SimpleRelationshipPatternContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitPropertyKeyName(PatternParser.PropertyKeyNameContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitSymbolicNameString(PatternParser.SymbolicNameStringContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitEscapedSymbolicNameString(PatternParser.EscapedSymbolicNameStringContext ctx) { return visitChildren(ctx); }
	/**
	 * {@inheritDoc}
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitUnescapedSymbolicNameString(PatternParser.UnescapedSymbolicNameStringContext ctx) { return visitChildren(ctx); }
}
