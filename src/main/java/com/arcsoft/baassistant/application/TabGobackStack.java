/*
 * Keeps a stack of integer ids for going back, with a map recording which ids are on the stack so
 * an id never appears twice.
 */
package com.arcsoft.baassistant.application;

import java.util.HashMap;
import java.util.Stack;

/**
 * 返回用的id栈
 * 
 * 
 */
public class TabGobackStack {
	Stack<Integer> mStack;
	public HashMap<Integer,Boolean> isInStack = null;
	public TabGobackStack() {
		mStack = new Stack<Integer>();
		isInStack = new HashMap<Integer, Boolean>();
		
	}

	/**
	 * An id already on the stack first causes everything above it, and the id itself, to be popped
	 * before it is pushed again. Example: stack 1,2,3 and add(2) pops 3, then 2, leaving 1,2.
	 */
	public synchronized void add(Integer i) {
		//如果isInStack多余0个 首先检测所要PUSH的Activity id是否在里面
		if(isInStack.size()>0)
		{
				
			if(isInStack.get(i)!=null&&isInStack.get(i)==true)
			{
				int id= mStack.pop();
				isInStack.put(id, false);
				while(i!=id)
				{
					id= mStack.pop();
					isInStack.put(id, false);
				}
			}
		}
		
		mStack.push(i);
		isInStack.put(i, true);
	}

	/**
	 * Returns null on an empty stack instead of throwing, and marks the popped id as absent.
	 */
	public synchronized Integer pop() {
		if (mStack.isEmpty()) {
			return null;
		} else {
			int id=mStack.pop();
			isInStack.put(id, false);
			return id;
		}
	}

	public Boolean isEmpty() {
		return mStack.isEmpty();
	}

	/**
	 * Unlike pop, throws EmptyStackException when empty, so callers should check isEmpty first.
	 */
	public Integer peek() {
		return mStack.peek();
	}
}
